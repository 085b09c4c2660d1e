/*
 * Drives a paged search screen that picks one record of a chosen kind. setPreviousData fixes the
 * filter type. search, the page buttons and the page-size change then route through
 * getSearchResults to one of five GTClient calls. Each call shows a cancellable progress dialog,
 * keeps the returned task, turns the reply into DropDown rows and refreshes the pagination
 * controls. The page index and page size live in the companion object, so every instance shares
 * them. setPreviousData must run before anything that reads type.
 */
package com.gt.track.view.add_consignment.search_data

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.ConsignmentUser
import com.gt.track.model.Driver
import com.gt.track.model.DropDown
import com.gt.track.model.Lane
import com.gt.track.model.LocationInfo
import com.gt.track.model.Vehicle
import com.gt.track.model.response.GetLanesResponse
import com.gt.track.model.response.SearchConsignorConsigneeResponse
import com.gt.track.model.response.SearchDriverResponse
import com.gt.track.model.response.SearchShippedFromAndShippedToResponse
import com.gt.track.model.response.SearchVehicleResponse
import com.gt.track.utils.Enums
import com.gt.track.view.TaskCancelListener
import com.gt.track.view.mvp.AbstractPresenter

import framework.core.android.client.AbstractCancellableTask
import framework.core.android.client.AbstractTask
import framework.core.android.client.AsyncCallback

/**
 * Rows, dialogs and paging go to the view given to the constructor. itemSelected instead calls
 * finishActivity on mvpView, the view attached through AbstractPresenter.
 */
class SearchDataPresenterImpl<V : ISearchDataMvpView>(
    private val searchDropdownMvpView: ISearchDataMvpView
) :
    AbstractPresenter<V>(),
    ISearchDataPresenter<V> {

    /**
     * Holds the most recent request, and each new search overwrites it. The progress dialog's
     * cancel listener cancels it only when it is an AbstractCancellableTask, then clears it.
     */
    private var abstractTask: AbstractTask? = null

    /**
     * Being lateinit, reading it before setPreviousData throws
     * UninitializedPropertyAccessException; search, the page buttons and itemSelected all read it.
     */
    private lateinit var type: Enums.FilterSearchType
    /**
     * Last query text, replayed by nextButtonClicked, previousButtonClicked and
     * updateResultPerPage so that paging keeps the same query.
     */
    private var searchText : String = ""
    /**
     * The lists from here down keep the last page of each kind. itemSelected maps a chosen
     * DropDown id back to the full model through them. Shipped-from/to results are not kept.
     */
    private var lanes : List<Lane> = ArrayList<Lane>()
    private var users : List<ConsignmentUser> = ArrayList<ConsignmentUser>()
    private var drivers : List<Driver> = ArrayList<Driver>()
    private var vehicles : List<Vehicle> = ArrayList<Vehicle>()

    /**
     * Companion fields are shared by every instance and outlive any single presenter, so a new
     * screen starts on whatever page and size the last one left.
     */
    companion object {
        // One-based page number kept for the UI. Requests send it minus one, so page 1 goes out as
        // 0.
        private var currentPageIndex = 1
        // Default page size, replaced by updateResultPerPage.
        private var totalResultsPerPage = 10
    }

    override fun onAttach(mvpView: V) {
        super.onAttach(mvpView)
    }

    /**
     * Only type is kept and items is ignored. A null type throws NullPointerException through the
     * !! operator.
     */
    override fun setPreviousData(type: Enums.FilterSearchType? , items: List<DropDown?>?) {
        this.type = type!!
    }

    /**
     * A new query always restarts at page 1. A null searchText throws NullPointerException.
     */
    override fun search(searchText: String?) {
        currentPageIndex = 1
        getSearchResults(searchText!!)
    }

    /**
     * Any type other than LANE, CONSIGNOR, CONSIGNEE, DRIVER or VEHICLE falls through to the
     * shipped-from/to search, which sends that type to the server.
     */
    private fun getSearchResults(text: String) {
        if (type == Enums.FilterSearchType.LANE) {
            searchForLane(text)
        } else if (type == Enums.FilterSearchType.CONSIGNOR || type == Enums.FilterSearchType.CONSIGNEE) {
            searchForConsignorAndConsignee(text)
        } else if (type == Enums.FilterSearchType.DRIVER) {
            searchDriver(text)
        } else if (type == Enums.FilterSearchType.VEHICLE) {
            searchVehicle(text)
        } else {
            searchShippedFromAndShippedTo(text)
        }
    }

    private fun searchShippedFromAndShippedTo(text: String) {
        searchText = text
        val client = GTApplication.getClient()
        // The dialog goes up before the request starts, so a cancel from it can reach the task
        // stored just below.
        searchDropdownMvpView.showProgressDialog(R.string.loading, object : TaskCancelListener{
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    val abstractTask = abstractTask as AbstractCancellableTask
                    abstractTask.cancel()
                    this@SearchDataPresenterImpl.abstractTask = null
                }
            }
        })
        // The task is saved so the dialog's cancel listener can stop it. The zero-based page and
        // the page size travel with the text and type.
        abstractTask = (client as GTClient).searchShippedFromAndShippedToInLoad(currentPageIndex - 1 , totalResultsPerPage , text ,type ,object : AsyncCallback{
            override fun onSuccess(result: Any?) {
                // Replies that arrive after the view detaches are dropped whole, and the progress
                // dialog is not hidden by this callback.
                if(isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    if(result is SearchShippedFromAndShippedToResponse){
                        // If the reply carries no paginate block, nothing else happens: the list
                        // and the pagination controls keep their earlier state.
                        result.searchShippedFromAndShippedToPaginate?.let {
                            if(!it.contents.isNullOrEmpty()){
                                val tempList : MutableList<DropDown> = java.util.ArrayList<DropDown>()
                                tempList.clear()
                                var dropDown : DropDown
                                for (item : LocationInfo in it.contents) {
                                    dropDown = DropDown()
                                    dropDown.id = item.id
                                    dropDown.name = item.displayName
                                    tempList.add(dropDown)
                                }
                                searchDropdownMvpView.setSearchData(tempList)
                                // The server's currentPage is written back into currentPageIndex,
                                // which keeps the local page in line with the server.
                                setPaginationData(it.currentPage , it.totalPages)
                            } else {
                                searchDropdownMvpView.setNoDataView()
                                // Passing -1, -1, false, false gives the view no page numbers and
                                // no navigation.
                                searchDropdownMvpView.setPaginationView(-1 , -1 , false , false)
                            }
                        }
                    }
                }
            }

            // The page index is not restored here. After a failed next or previous request it
            // keeps the changed value.
            override fun onFailure(ex: java.lang.Exception?) {
                if(isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    searchDropdownMvpView.setNoDataView()
                    searchDropdownMvpView.setPaginationView(-1 , -1 , false , false)
                    searchDropdownMvpView.showErrorDialog(ex)
                }
            }

        })
    }

    private fun searchForConsignorAndConsignee(text: String) {
        searchText = text
        val client = GTApplication.getClient()
        searchDropdownMvpView.showProgressDialog(R.string.loading, object  : TaskCancelListener{
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    val abstractTask = abstractTask as AbstractCancellableTask
                    abstractTask.cancel()
                    this@SearchDataPresenterImpl.abstractTask = null
                }
            }
        })
        // The type goes along so the server can tell consignor searches from consignee searches.
        abstractTask = (client as GTClient).searchConsignorAndConsignee(currentPageIndex - 1 , totalResultsPerPage , text , type ,  object : AsyncCallback{
            override fun onSuccess(result: Any?) {
                if(isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    if(result is SearchConsignorConsigneeResponse){
                        result.consignorConsigneeResultsPaginate?.let {
                            // users is replaced before the emptiness check, so an empty page also
                            // drops the earlier results that itemSelected would search.
                            users = it.contents
                            if(!users.isNullOrEmpty()){
                                val tempList : MutableList<DropDown> = java.util.ArrayList<DropDown>()
                                tempList.clear()
                                var dropDown : DropDown
                                for (item : ConsignmentUser in users) {
                                    dropDown = DropDown()
                                    dropDown.id = item.id
                                    dropDown.name = item.displayName
                                    tempList.add(dropDown)
                                }
                                searchDropdownMvpView.setSearchData(tempList)
                                setPaginationData(it.currentPage , it.totalPages)
                            } else {
                                searchDropdownMvpView.setNoDataView()
                                searchDropdownMvpView.setPaginationView(-1 , -1 , false , false)
                            }
                        }
                    }
                }
            }

            override fun onFailure(ex: java.lang.Exception?) {
                if(isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    searchDropdownMvpView.setNoDataView()
                    searchDropdownMvpView.setPaginationView(-1 , -1 , false , false)
                    searchDropdownMvpView.showErrorDialog(ex)
                }
            }

        })
    }

    private fun searchDriver(text: String) {
        searchText = text
        val client = GTApplication.getClient()
        searchDropdownMvpView.showProgressDialog(R.string.loading, object  : TaskCancelListener{
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    val abstractTask = abstractTask as AbstractCancellableTask
                    abstractTask.cancel()
                    this@SearchDataPresenterImpl.abstractTask = null
                }
            }
        })
        // Unlike the shipped-from/to and consignor/consignee calls, the driver search sends no
        // type.
        abstractTask = (client as GTClient).searchDriver(currentPageIndex - 1 , totalResultsPerPage , text , object : AsyncCallback{
            override fun onSuccess(result: Any?) {
                if (isViewAttached){
                    searchDropdownMvpView.hideProgressDialog()

                    if (result is SearchDriverResponse) {
                        result.driverResultPaginate?.let {
                            // Replaced even when empty, so itemSelected only matches against the
                            // newest driver page.
                            drivers = it.contents
                            if(!drivers.isNullOrEmpty()) {
                                val tempList : MutableList<DropDown> = java.util.ArrayList<DropDown>()
                                tempList.clear()
                                var dropDown : DropDown
                                for (item : Driver in drivers) {
                                    dropDown = DropDown()
                                    dropDown.id = item.id
                                    dropDown.name = item.displayName
                                    tempList.add(dropDown)
                                }
                                searchDropdownMvpView.setSearchData(tempList)
                                setPaginationData(it.currentPage , it.totalPages)
                            } else {
                                searchDropdownMvpView.setNoDataView()
                                searchDropdownMvpView.setPaginationView(-1 , -1 , false , false)
                            }
                        }

                    }
                }
            }
            override fun onFailure(ex: Exception?) {
                if(isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    searchDropdownMvpView.setNoDataView()
                    searchDropdownMvpView.setPaginationView(-1 , -1 , false , false)
                    searchDropdownMvpView.showErrorDialog(ex)
                }
            }

        })
    }

    private fun searchVehicle(text: String) {
        searchText = text
        val client = GTApplication.getClient()
        searchDropdownMvpView.showProgressDialog(R.string.loading, object : TaskCancelListener{
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    val abstractTask = abstractTask as AbstractCancellableTask
                    abstractTask.cancel()
                    this@SearchDataPresenterImpl.abstractTask = null
                }
            }
        })
        abstractTask = (client as GTClient).searchVehicle(currentPageIndex - 1, totalResultsPerPage , text , object : AsyncCallback{
            override fun onSuccess(result: Any?) {
                if(isViewAttached) {
                    searchDropdownMvpView.hideProgressDialog()
                    if (result is SearchVehicleResponse) {
                        result.vehicleSearchPaginate?.let {
                            // Replaced even when empty, so itemSelected only matches against the
                            // newest vehicle page.
                            vehicles = it.contents
                            if(!vehicles.isNullOrEmpty()){
                                val tempList : MutableList<DropDown> = java.util.ArrayList<DropDown>()
                                tempList.clear()
                                var dropDown : DropDown
                                for (item : Vehicle in vehicles) {
                                    dropDown = DropDown()
                                    dropDown.id = item.id
                                    // Vehicle rows are labelled with regNo instead of a display
                                    // name. They also copy isDisabled, which the other four
                                    // searches leave at its default.
                                    dropDown.name = item.regNo
                                    dropDown.isDisabled = item.isDisabled
                                    tempList.add(dropDown)
                                }
                                searchDropdownMvpView.setSearchData(tempList)
                                setPaginationData(it.currentPage , it.totalPages)
                            } else {
                                searchDropdownMvpView.setNoDataView()
                                searchDropdownMvpView.setPaginationView(-1 , -1 , false , false)
                            }
                        }
                    }
                }
            }
            override fun onFailure(ex: Exception?) {
                if (isViewAttached){
                    searchDropdownMvpView.hideProgressDialog()
                    searchDropdownMvpView.setNoDataView()
                    searchDropdownMvpView.setPaginationView(-1 , -1 , false , false)
                    searchDropdownMvpView.showErrorDialog(ex)
                }
            }

        })
    }

    private fun searchForLane(text: String) {
        searchText = text
        val client = GTApplication.getClient()
        searchDropdownMvpView.showProgressDialog(R.string.loading, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    val abstractTask = abstractTask as AbstractCancellableTask
                    abstractTask.cancel()
                    this@SearchDataPresenterImpl.abstractTask = null
                }
            }
        })
        // Sends the searchText field rather than the text parameter. The two are equal because the
        // field was set from text a few lines above.
        abstractTask = (client as GTClient).getLanesForSearchResult(currentPageIndex - 1 ,
            totalResultsPerPage,
            searchText,
            object : AsyncCallback {
                override fun onSuccess(result: Any?) {
                    if (isViewAttached) {
                        searchDropdownMvpView.hideProgressDialog()
                        if(result is GetLanesResponse) {
                            val laneResultPaginate =
                                result.laneResultPaginate
                            laneResultPaginate?.let{
                                // Replaced even when empty, so itemSelected only matches against
                                // the newest lane page.
                                lanes = it.contents
                                if(!lanes.isNullOrEmpty()){
                                    val tempList : MutableList<DropDown> = java.util.ArrayList<DropDown>()
                                    tempList.clear()
                                    var dropDown : DropDown
                                    for (item : Lane in lanes) {
                                        dropDown = DropDown()
                                        dropDown.id = item.id
                                        dropDown.name = item.name
                                        tempList.add(dropDown)
                                    }
                                    searchDropdownMvpView.setSearchData(tempList)
                                    setPaginationData(it.currentPage , it.totalPages)
                                }else {
                                    searchDropdownMvpView.setNoDataView()
                                    searchDropdownMvpView.setPaginationView(-1 , -1 , false , false)
                                }
                            }
                        }
                    }
                }

                // Here the error dialog comes before the no-data and pagination reset, the reverse
                // of the other four failure handlers.
                override fun onFailure(ex: Exception?) {
                    if (isViewAttached) {
                        searchDropdownMvpView.hideProgressDialog()
                        searchDropdownMvpView.showErrorDialog(ex)
                        searchDropdownMvpView.setNoDataView()
                        searchDropdownMvpView.setPaginationView(-1 , -1 , false , false)
                    }
                }
            })
    }

    /**
     * Sets currentPageIndex from the server's page number and works out which navigation buttons
     * to enable. For example, page 1 of 3 gives previous false and next true. Page 3 of 3 gives
     * previous true and next false. Page 2 of 3 enables both.
     */
    private fun setPaginationData(currentPage: Int, totalPage: Int) {
        var isPreviousNavigationRequired = false
        var isNextNavigationRequired = false

        currentPageIndex = currentPage
        // Checks compare by equality, not range. For example, currentPage 1 with totalPage 0 gives
        // previous false and next true.
        if (currentPageIndex != 1) {
            isPreviousNavigationRequired = true
        }
        if (currentPageIndex != totalPage) {
            isNextNavigationRequired = true
        }
        // A single page overrides both flags to false and pins the index to 1, whatever page the
        // server reported.
        if (totalPage == 1) {
            currentPageIndex = 1
            isPreviousNavigationRequired = false
            isNextNavigationRequired = false
        }
        searchDropdownMvpView.setPaginationView(
            currentPageIndex,
            totalPage,
            isPreviousNavigationRequired,
            isNextNavigationRequired
        )
    }

    /**
     * The index moves before the request and is not bounded here. Staying in range relies on the
     * view honouring the next flag from setPaginationData.
     */
    override fun nextButtonClicked() {
        currentPageIndex = currentPageIndex + 1
        getSearchResults(searchText)
    }

    /**
     * Same as next, but one page back. The lower bound relies on the previous flag being false on
     * page 1.
     */
    override fun previousButtonClicked() {
        currentPageIndex = currentPageIndex - 1
        getSearchResults(searchText)
    }

    /**
     * Writes the shared companion page size and restarts at page 1 with the current query.
     */
    override fun updateResultPerPage(totalResultsPerPage: Int) {
        SearchDataPresenterImpl.totalResultsPerPage = totalResultsPerPage
        currentPageIndex = 1
        getSearchResults(searchText)
    }

    /**
     * Returns the first stored model whose id matches the chosen row. If no stored model matches,
     * [0] throws IndexOutOfBoundsException. A null item throws NullPointerException once the
     * filter compares ids. For shipped-from/to types none of the branches match, so nothing
     * happens.
     */
    override fun itemSelected(item: DropDown?) {
        if (type == Enums.FilterSearchType.LANE) {
            mvpView.finishActivity(lanes.filter { it.id == item!!.id }[0])
        } else if (type == Enums.FilterSearchType.CONSIGNOR || type == Enums.FilterSearchType.CONSIGNEE) {
            mvpView.finishActivity(users.filter { it.id == item!!.id }[0])
        } else if (type == Enums.FilterSearchType.DRIVER) {
            mvpView.finishActivity(drivers.filter { it.id == item!!.id }[0])
        } else if (type == Enums.FilterSearchType.VEHICLE) {
            mvpView.finishActivity(vehicles.filter { it.id == item!!.id }[0])
        }
    }

    /**
     * The body is empty, so list clicks routed here have no effect.
     */
    override fun onListItemClicked(`object`: Any?) {
    }
}
