/*
 * Presents a paged, filterable list of consignments. Each load asks the app client for one page,
 * using the shared page index and page size plus the current filter request. It then pushes the
 * rows and pager state, an empty view, or an error to the view. Paging, page-size and filter
 * changes adjust that state and reload. Menu actions open the edit, delete-confirmation, filter or
 * add screens. Deletion calls the client and, on success, has the view drop the row. One task
 * field holds the request started last, so the progress dialog's cancel can stop it.
 */
package com.gt.track.view.trip_mgmt

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.Consignment
import com.gt.track.model.ConsignmentPaginate
import com.gt.track.model.ConsignmentRequest
import com.gt.track.model.response.DeleteConsignmentResponse
import com.gt.track.model.response.GetConsignmentsResponse
import com.gt.track.view.TaskCancelListener
import com.gt.track.view.mvp.AbstractPresenter

import framework.core.android.client.AbstractCancellableTask
import framework.core.android.client.AbstractTask
import framework.core.android.client.AsyncCallback
import framework.core.android.client.IClient
import framework.core.android.utils.StringUtils

/**
 * Calls go to the view passed to the constructor; the isViewAttached checks only guard the
 * asynchronous callbacks.
 */
class TripManagementPresenterImpl<V : ITripManagementMvpView>(private val tripManagementMvpView: ITripManagementMvpView) : AbstractPresenter<V>(), ITripManagementPresenter<V> {


    /**
     * Context-menu actions for one row; data must be a Consignment or the cast throws. Other ids
     * are ignored.
     */
    override fun onMenuItemClicked(id: Int, data: Any) {
        when (id) {
            R.id.edit -> tripManagementMvpView.launchAddConsignmentActivity(data as Consignment)
            R.id.delete -> tripManagementMvpView.showConsignmentDeleteConfirmationDialog(data as Consignment)
        }
    }


    // Paging state is shared by all presenter instances
    companion object {
        private var currentPageIndex = 1
        private var totalResultsPerPage = 10
    }

    /**
     * Filter sent with every load; null means no filter. It is replaced by
     * updateConsignmentRequest and handed to the filter screen so the current filter can be
     * edited.
     */
    private var consignmentRequest: ConsignmentRequest? = null
    /**
     * The request started last, from either a load or a delete; the cancel listeners stop it only
     * if it is an AbstractCancellableTask, then clear it.
     */
    private var abstractTask: AbstractTask? = null

    /**
     * Shows either a cancelable progress dialog or the swipe-refresh indicator. Both are hidden on
     * success or failure, but only while the view is attached.
     */
    override fun getLoads(isShowLoadingDialog: Boolean) {
        val client: IClient = GTApplication.getClient()
        if (isShowLoadingDialog)
            tripManagementMvpView.showProgressDialog(R.string.loading, object : TaskCancelListener {
                override fun onCancel() {
                    if (abstractTask is AbstractCancellableTask) {
                        val task = abstractTask as AbstractCancellableTask
                        task.cancel()
                        abstractTask = null
                    }
                }
            })
        else
            tripManagementMvpView.showSwipeRefreshLoadingDialog(true)

        // The request index is currentPageIndex minus one, so page 1 is sent as 0. The server's
        // own currentPage is later copied back by setPaginationData.
        abstractTask = (client as GTClient).getConsignments(currentPageIndex - 1, totalResultsPerPage, null, consignmentRequest, object : AsyncCallback {
            override fun onSuccess(result: Any?) {
                if (isViewAttached) {
                    tripManagementMvpView.hideProgressDialog()
                    tripManagementMvpView.showSwipeRefreshLoadingDialog(false)
                    if (result is GetConsignmentsResponse) {
                        if (result.consignmentPaginate != null) {
                            // On an empty page, show the no-data view and set the pager to -1 of
                            // -1 with both buttons off. A null paginate or a result of another
                            // type changes nothing beyond hiding the loaders.
                            if (!result.consignmentPaginate!!.contents.isEmpty()) {
                                val consignmentList = result.consignmentPaginate!!.contents
                                tripManagementMvpView.setConsignmentsData(consignmentList)
                                setPaginationData(result.consignmentPaginate!!)
                            } else {
                                tripManagementMvpView.setNoDataView()
                                tripManagementMvpView.setPaginationView(-1, -1, false, false)
                            }
                        }
                    }

                }
            }

            override fun onFailure(e: Exception) {
                if (isViewAttached) {
                    tripManagementMvpView.hideProgressDialog()
                    tripManagementMvpView.showSwipeRefreshLoadingDialog(false)
                    tripManagementMvpView.showErrorDialog(e)
                }
            }
        })
    }

    override fun onListItemClicked(obj: Any) {
        tripManagementMvpView.launchTripMgmtConsignmentDetailsActivity(obj as Consignment)
    }

    /**
     * Moves the shared index by one and reloads with the progress dialog; no bound is checked
     * here.
     */
    override fun nextButtonClicked() {
        currentPageIndex++
        getLoads()
    }

    override fun previousButtonClicked() {
        currentPageIndex--
        getLoads()
    }

    /**
     * A new page size makes the old page numbers meaningless, so the index returns to 1 before
     * reloading.
     */
    override fun updateResultPerPage(totalResultsPerPage: Int) {
        Companion.totalResultsPerPage = totalResultsPerPage
        currentPageIndex = 1
        getLoads()
    }

    /**
     * A new filter likewise restarts at page 1; passing null clears the filter.
     */
    override fun updateConsignmentRequest(consignmentRequest: ConsignmentRequest?) {
        currentPageIndex = 1
        this.consignmentRequest = consignmentRequest
        getLoads()
    }

    /**
     * Toolbar actions: filter opens with the current request, and add opens the add screen with no
     * consignment.
     */
    override fun onMenuItemClicked(menuId: Int) {
        when (menuId) {
            R.id.filter -> tripManagementMvpView.launchConsignmentsFilterActivity(consignmentRequest)
            R.id.add_consignment -> tripManagementMvpView.launchAddConsignmentActivity(null)
        }
    }

    /**
     * For example, currentPage 3 of 5 enables both buttons, 1 of 5 enables only Next, and 5 of 5
     * enables only Previous. A total of 1 forces page 1 with both buttons off.
     */
    private fun setPaginationData(consignmentPaginate: ConsignmentPaginate) {
        currentPageIndex = consignmentPaginate.currentPage
        val totalNumberOfPages = consignmentPaginate.totalPages
        var isPreviousEnable = currentPageIndex != 1
        var isNextEnable = currentPageIndex != totalNumberOfPages
        if (totalNumberOfPages == 1) {
            currentPageIndex = 1
            isPreviousEnable = false
            isNextEnable = false
        }
        tripManagementMvpView.setPaginationView(currentPageIndex, totalNumberOfPages, isPreviousEnable, isNextEnable)
    }


    /**
     * Shares the task field and cancel behavior with getLoads, so starting a delete replaces any
     * load handle held there.
     */
    override fun deleteConsignment(consignment: Consignment) {
        val client: IClient = GTApplication.getClient()
        tripManagementMvpView.showProgressDialog(R.string.deleting, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    val task = abstractTask as AbstractCancellableTask
                    task.cancel()
                    abstractTask = null
                }
            }
        })
        // On a DeleteConsignmentResponse, a non-empty server message is shown first, then the view
        // removes the row itself; the list is not reloaded from the server.
        abstractTask = (client as GTClient).deleteConsignment(consignment, object : AsyncCallback {
            override fun onSuccess(result: Any?) {
                tripManagementMvpView.hideProgressDialog()
                if (result is DeleteConsignmentResponse) {
                    if (isViewAttached) {
                        if (!StringUtils.isNullOrEmpty(result.data.message)) {
                            tripManagementMvpView.showMessage(result.data.message)
                        }
                        tripManagementMvpView.deleteConsignment(consignment)
                    }
                }
            }

            // Delete failures use showErrorMessage, while load failures use showErrorDialog.
            override fun onFailure(e: Exception) {
                if (isViewAttached) {
                    tripManagementMvpView.hideProgressDialog()
                    tripManagementMvpView.showErrorMessage(e)
                }
            }
        })
    }
}
