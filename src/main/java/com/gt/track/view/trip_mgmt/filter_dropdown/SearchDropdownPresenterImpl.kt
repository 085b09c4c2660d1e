/*
 * Runs paged server searches for a filter dropdown and feeds the results to the view.
 * setPreviousData must run first to set the filter type and prior selection; search, the paging
 * buttons and updateResultPerPage then all go through getSearchResults, which picks one of four
 * client calls by type. Each call shows a cancellable progress dialog, keeps the returned task in
 * abstractTask, maps the response page into DropDown items and passes them with the current
 * selection to the view, then sets the pager state. The page index and page size live in the
 * companion object, so every instance shares them.
 */
package com.gt.track.view.trip_mgmt.filter_dropdown

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.DropDown
import com.gt.track.model.response.GetLanesResponse
import com.gt.track.model.response.SearchConsignorConsigneeResponse
import com.gt.track.model.response.SearchShippedFromAndShippedToResponse
import com.gt.track.model.response.SearchVehicleResponse
import com.gt.track.utils.Enums
import com.gt.track.view.TaskCancelListener
import com.gt.track.view.mvp.AbstractPresenter
import framework.core.android.client.AbstractCancellableTask
import framework.core.android.client.AbstractTask
import framework.core.android.client.AsyncCallback
import framework.core.android.client.IClient

/**
 * All output goes to the view passed to the constructor; the callbacks only gate it on
 * isViewAttached, which comes from the base presenter.
 */
class SearchDropdownPresenterImpl<V : ISearchDropdownMvpView>(private val searchDropdownMvpView: ISearchDropdownMvpView) : AbstractPresenter<V>(), ISearchDropdownPresenter<V> {

    /**
     * The request in flight, kept so the progress dialog's cancel can stop it; each new request
     * overwrites it.
     */
    private var abstractTask: AbstractTask? = null

    override fun onAttach(mvpView: V) {
        super.onAttach(mvpView)
    }

    /**
     * Set only by setPreviousData; any search before that throws, because the lateinit property is
     * still unset.
     */
    private lateinit var type: Enums.FilterSearchType
    /**
     * Last query text, saved by each search method so paging and page-size changes repeat the same
     * query.
     */
    private var searchText = ""

    /**
     * Current selection, sent along with every result page and handed back by doneButtonClicked.
     */
    private var selectedDropDowns: List<DropDown> = ArrayList()

    override fun setPreviousData(type: Enums.FilterSearchType, items: List<DropDown>) {
        this.type = type
        // Keeps the caller's list itself, without a copy, unlike updateSelectedDropDown.
        this.selectedDropDowns = items
    }

    override fun search(searchText: String) {
        // A new query always starts again from the first page.
        currentPageIndex = 1
        getSearchResults(searchText)

    }

    /**
     * Dispatches on the type saved by setPreviousData; the page index and page size come from the
     * companion object, not from parameters.
     */
    private fun getSearchResults(searchText: String) {
        when (type) {
            Enums.FilterSearchType.LANE -> {
                searchForLane(searchText)
            }
            // Consignor and consignee share one client call that also receives type, as do shipped
            // from and shipped to; every other type falls to the vehicle search.
            Enums.FilterSearchType.CONSIGNOR, Enums.FilterSearchType.CONSIGNEE -> {
                searchForConsignorAndConsignee(searchText)
            }
            Enums.FilterSearchType.SHIPPED_FROM, Enums.FilterSearchType.SHIPPED_TO -> {
                searchShippedFromAndShippedTo(searchText)
            }
            else -> {
                searchForVehicle(searchText)
            }
        }
    }

    private fun searchShippedFromAndShippedTo(searchText: String) {
        this.searchText = searchText
        val client: IClient = GTApplication.getClient()
        // The cancel hook stops the request only when the task is cancellable, and then drops the
        // reference.
        searchDropdownMvpView.showProgressDialog(R.string.loading, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })
        val gtClient = client as GTClient
        // The page index is kept 1-based here and sent 0-based to the client, so page 2 goes out
        // as 1.
        abstractTask = gtClient.searchShippedFromAndShippedToInLoad(currentPageIndex - 1, totalResultsPerPage, searchText, type, object : AsyncCallback {
            override fun onSuccess(data: Any?) {
                // Results that arrive after the view is detached are ignored, progress dialog
                // included.
                if (isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    // If the response is of another type or its page object is null, only the
                    // progress dialog is hidden and the list and pager stay as they were.
                    if (data is SearchShippedFromAndShippedToResponse) {
                        val vehicles = data.searchShippedFromAndShippedToPaginate
                        if (vehicles != null) {
                            val results = vehicles.contents
                            if (results != null && results.isNotEmpty()) {
                                val items: MutableList<DropDown> = ArrayList()
                                items.clear()

                                // Each result becomes a DropDown holding its id and display name.
                                for (result in results) {
                                    val item = DropDown()
                                    item.id = result.id
                                    item.name = result.displayName
                                    items.add(item)
                                }
                                searchDropdownMvpView.setSearchData(selectedDropDowns, items)
                                setPaginationData(vehicles.currentPage, vehicles.totalPages)

                            } else {
                                searchDropdownMvpView.setNoDataView()
                                // Both indices at -1 with both buttons off mark an empty pager.
                                searchDropdownMvpView.setPaginationView(-1, -1, false, false)

                            }
                        }
                    }
                }
            }

            // On failure the list and pager are cleared before the error dialog is shown.
            override fun onFailure(ex: Exception) {
                if (isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    searchDropdownMvpView.setNoDataView()
                    searchDropdownMvpView.setPaginationView(-1, -1, false, false)
                    searchDropdownMvpView.showErrorDialog(ex)
                }
            }
        })
    }


    /**
     * Same flow as the shipped-from/to search, against the consignor/consignee call and response.
     */
    private fun searchForConsignorAndConsignee(searchText: String) {
        this.searchText = searchText
        val client: IClient = GTApplication.getClient()
        searchDropdownMvpView.showProgressDialog(R.string.loading, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })
        val gtClient = client as GTClient
        abstractTask = gtClient.searchConsignorAndConsignee(currentPageIndex - 1, totalResultsPerPage, searchText, type, object : AsyncCallback {
            override fun onSuccess(data: Any?) {
                if (isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    if (data is SearchConsignorConsigneeResponse) {
                        val vehicles = data.consignorConsigneeResultsPaginate
                        if (vehicles != null) {
                            val results = vehicles.contents
                            if (results != null && results.isNotEmpty()) {
                                val items: MutableList<DropDown> = ArrayList()
                                items.clear()

                                for (result in results) {
                                    val item = DropDown()
                                    item.id = result.id
                                    item.name = result.displayName
                                    items.add(item)
                                }
                                searchDropdownMvpView.setSearchData(selectedDropDowns, items)
                                setPaginationData(vehicles.currentPage, vehicles.totalPages)

                            } else {
                                searchDropdownMvpView.setNoDataView()
                                searchDropdownMvpView.setPaginationView(-1, -1, false, false)

                            }
                        }
                    }
                }
            }

            override fun onFailure(ex: Exception) {
                if (isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    searchDropdownMvpView.setNoDataView()
                    searchDropdownMvpView.setPaginationView(-1, -1, false, false)
                    searchDropdownMvpView.showErrorDialog(ex)
                }
            }
        })
    }

    /**
     * Same flow, but the client call takes no type and each item's name comes from the lane's name
     * field.
     */
    private fun searchForLane(searchText: String) {
        this.searchText = searchText
        val client: IClient = GTApplication.getClient()
        searchDropdownMvpView.showProgressDialog(R.string.loading, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })
        abstractTask = (client as GTClient).getLanesForSearchResult(currentPageIndex - 1, totalResultsPerPage, searchText, object : AsyncCallback {
            override fun onSuccess(data: Any?) {
                if (isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    if (data is GetLanesResponse) {
                        val vehicles = data.laneResultPaginate
                        if (vehicles != null) {
                            val results = vehicles.contents
                            if (results != null && results.isNotEmpty()) {
                                val items: MutableList<DropDown> = ArrayList()
                                items.clear()

                                for (result in results) {
                                    val item = DropDown()
                                    item.id = result.id
                                    item.name = result.name
                                    items.add(item)
                                }
                                searchDropdownMvpView.setSearchData(selectedDropDowns, items)
                                setPaginationData(vehicles.currentPage, vehicles.totalPages)

                            } else {
                                searchDropdownMvpView.setNoDataView()
                                searchDropdownMvpView.setPaginationView(-1, -1, false, false)

                            }
                        }
                    }
                }
            }

            override fun onFailure(ex: Exception) {
                if (isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    // Unlike the other searches, the error dialog is shown here before the list
                    // and pager are cleared.
                    searchDropdownMvpView.showErrorDialog(ex)
                    searchDropdownMvpView.setNoDataView()
                    searchDropdownMvpView.setPaginationView(-1, -1, false, false)

                }
            }

        })
    }

    /**
     * Same flow; items take their name from regNo and also carry each vehicle's isDisabled flag.
     */
    private fun searchForVehicle(searchText: String) {
        this.searchText = searchText
        val client: IClient = GTApplication.getClient()
        searchDropdownMvpView.showProgressDialog(R.string.loading, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })
        abstractTask = (client as GTClient).searchVehicle(currentPageIndex - 1, totalResultsPerPage, searchText, object : AsyncCallback {
            override fun onSuccess(data: Any?) {
                if (isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    if (data is SearchVehicleResponse) {
                        val vehicles = data.vehicleSearchPaginate
                        if (vehicles != null) {
                            val results = vehicles.contents
                            if (results != null && results.isNotEmpty()) {
                                val items: MutableList<DropDown> = ArrayList()
                                items.clear()

                                for (result in results) {
                                    val item = DropDown()
                                    item.id = result.id
                                    item.name = result.regNo
                                    item.isDisabled = result.isDisabled
                                    items.add(item)
                                }
                                searchDropdownMvpView.setSearchData(selectedDropDowns, items)
                                setPaginationData(vehicles.currentPage, vehicles.totalPages)

                            } else {
                                searchDropdownMvpView.setNoDataView()
                                searchDropdownMvpView.setPaginationView(-1, -1, false, false)

                            }
                        }
                    }
                }
            }

            override fun onFailure(ex: Exception) {
                if (isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    searchDropdownMvpView.setNoDataView()
                    searchDropdownMvpView.setPaginationView(-1, -1, false, false)
                    searchDropdownMvpView.showErrorDialog(ex)
                }
            }

        })
    }

    /**
     * Shared by every instance for the life of the process, so a new screen starts with the page
     * size the last one left; the index is reset by search and updateResultPerPage.
     */
    companion object {
        @JvmStatic
        private var currentPageIndex: Int = 1
        @JvmStatic
        private var totalResultsPerPage: Int = 10
    }

    /**
     * Takes the page number the server reports as the new index, treated as 1-based, and works out
     * the buttons: previous is on away from page 1, next is on before the last page. Example: page
     * 2 of 3 enables both, page 3 of 3 enables only previous, and a single page turns both off and
     * forces the index to 1.
     */
    private fun setPaginationData(currentPage: Int, totalNumberOfPages: Int) {
        currentPageIndex = currentPage
        var isPreviousEnable = false
        var isNextEnable = false

        if (currentPage != 1) {
            isPreviousEnable = true
        }
        if (currentPage != totalNumberOfPages) {
            isNextEnable = true
        }

        if (totalNumberOfPages == 1) {
            isNextEnable = false
            isPreviousEnable = false
            currentPageIndex = 1
        }

        searchDropdownMvpView.setPaginationView(currentPageIndex, totalNumberOfPages, isPreviousEnable, isNextEnable)
    }

    /**
     * No bound check happens here; the enable flags set in setPaginationData mark the ends. The
     * query repeats with the saved text and type.
     */
    override fun nextButtonClicked() {
        currentPageIndex++
        getSearchResults(searchText)
    }

    /**
     * Mirrors nextButtonClicked, stepping back one page with the saved query.
     */
    override fun previousButtonClicked() {
        currentPageIndex--
        getSearchResults(searchText)
    }

    /**
     * Writes the shared page size, so later instances use it too, and restarts at page 1, since
     * with larger pages the old index can lie past the last page: page 5 at 10 per page is gone
     * when 50 fit on one page.
     */
    override fun updateResultPerPage(totalResultsPerPage: Int) {
        Companion.totalResultsPerPage = totalResultsPerPage
        currentPageIndex = 1
        getSearchResults(searchText)
    }

    override fun onListItemClicked(any: Any) {
    }

    /**
     * Returns the current selection, not the search results, to the view.
     */
    override fun doneButtonClicked() {
        searchDropdownMvpView.finishActivity(selectedDropDowns)
    }

    override fun updateSelectedDropDown(items: List<DropDown>) {
        // Copies the list, so later changes to the caller's list leave the selection unchanged.
        selectedDropDowns = ArrayList(items)
    }
}
