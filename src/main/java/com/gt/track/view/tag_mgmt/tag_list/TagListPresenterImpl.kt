/*
 * Loads a page of tags through GTClient, optionally filtered by the selected vehicle's
 * registration number. It pushes the result, an empty state or an error to the view, and derives
 * the pagination controls from the response. Page index and page size live in the companion
 * object, so every presenter instance shares them; the page index is one-based here and is sent
 * zero-based. The abstractTask field holds whichever request started last, and each progress
 * dialog's cancel action cancels it. A delete reloads the list on success, while a resend only
 * shows the returned status.
 */
package com.gt.track.view.tag_mgmt.tag_list

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.Tag
import com.gt.track.model.Vehicle
import com.gt.track.model.response.GetTagsResponse
import com.gt.track.model.response.TagResponse
import com.gt.track.view.TaskCancelListener
import com.gt.track.view.mvp.AbstractPresenter
import framework.core.android.client.AbstractCancellableTask
import framework.core.android.client.AbstractTask
import framework.core.android.client.AsyncCallback
import framework.core.android.client.IClient
import framework.core.android.utils.StringUtils

class TagListPresenterImpl<V : ITagListMvpView>(private val tagListMvpView: ITagListMvpView) : AbstractPresenter<V>(), ITagListPresenter<V> {

    /**
     * When this is null, null is passed as the registration number to getTags.
     */
    private var vehicle: Vehicle? = null
    /**
     * Holds the most recent request so a progress dialog's cancel action can stop it; only that
     * cancel action clears it.
     */
    private var abstractTask: AbstractTask? = null

    override fun onAttach(mvpView: V) {
        super.onAttach(mvpView)
    }

    companion object {
        private var currentPageIndex = 1
        private var totalResultsPerPage = 10
    }

    override fun nextButtonClicked() {
        currentPageIndex++
        getTags()
    }

    override fun previousButtonClicked() {
        currentPageIndex--
        getTags()
    }

    override fun updateResultPerPage(totalResultsPerPage: Int) {
        Companion.totalResultsPerPage = totalResultsPerPage
        // Changing the page size resets to the first page, because the old index may exceed the
        // new page count.
        currentPageIndex = 1
        getTags()
    }

    override fun setVehicle(vehicle: Vehicle?) {
        this.vehicle = vehicle
    }

    override fun getTags(isShowLoadingDialog: Boolean) {
        val client: IClient = GTApplication.getClient()
        // When true, a progress dialog with a cancel action is shown; when false, only the
        // swipe-refresh spinner is shown.
        if (isShowLoadingDialog) {
            tagListMvpView.showProgressDialog(R.string.loading, object : TaskCancelListener {
                override fun onCancel() {
                    // Only a cancellable task can be stopped; any other task is left to finish.
                    if (abstractTask is AbstractCancellableTask) {
                        (abstractTask as AbstractCancellableTask).cancel()
                        abstractTask = null
                    }
                }
            })
        } else {
            tagListMvpView.showSwipeRefreshLoadingDialog(true)
        }

        // The page is sent zero-based, so page 1 is requested as index 0.
        abstractTask = (client as GTClient).getTags(vehicle?.regNo, currentPageIndex - 1, totalResultsPerPage, object : AsyncCallback {

            override fun onSuccess(response: Any?) {
                // Results that arrive after the view has detached are dropped.
                if (isViewAttached) {
                    tagListMvpView.hideProgressDialog()
                    tagListMvpView.showSwipeRefreshLoadingDialog(false)
                    if (response is GetTagsResponse) {
                        val tags = response.tags

                        // A null or empty list shows the empty state, and page values of -1 with
                        // both buttons disabled tell the view there is nothing to page through.
                        if (tags != null && tags.isNotEmpty()) {
                            tagListMvpView.setTagsData(tags)
                            setPaginationData(response)
                        } else {
                            tagListMvpView.setNoDataView()
                            tagListMvpView.setPaginationView(-1, -1, false, false)
                        }
                    }
                }
            }

            override fun onFailure(ex: Exception) {
                if (isViewAttached) {
                    tagListMvpView.hideProgressDialog()
                    tagListMvpView.showSwipeRefreshLoadingDialog(false)
                    tagListMvpView.showErrorDialog(ex)
                }
            }
        })
    }

    private fun setPaginationData(response: GetTagsResponse) {
        // The server's zero-based pageIndex is stored back as the one-based current page.
        currentPageIndex = response.pageIndex + 1
        // For example, totalResults 25 and maxResults 10 give ceil(2.5) = 3 pages; a response
        // pageIndex of 2 gives current page 3, with previous enabled and next disabled.
        var totalNumberOfPages = Math.ceil((response.totalResults.toFloat() / response.maxResults.toFloat()).toDouble()).toInt()
        var isPreviousEnable = currentPageIndex != 1
        var isNextEnable = currentPageIndex != totalNumberOfPages

        // When everything fits on one page, such as 7 results with a maximum of 10, the values are
        // forced to a single page with both buttons off, whatever pageIndex came back.
        if (response.totalResults <= response.maxResults) {
            currentPageIndex = 1
            totalNumberOfPages = 1
            isPreviousEnable = false
            isNextEnable = false
        }

        tagListMvpView.setPaginationView(currentPageIndex, totalNumberOfPages, isPreviousEnable, isNextEnable)
    }

    override fun onMenuItemClicked(id: Int, data: Any) {
        // Ids other than edit, delete and resend_url are ignored, and data must be a Tag or the
        // cast throws.
        when (id) {
            R.id.edit -> {
                tagListMvpView.editTag(data as Tag)
            }

            R.id.delete -> {
                tagListMvpView.showDeleteTagConfirmation(data as Tag)
            }

            R.id.resend_url -> {
                tagListMvpView.showResendTagURLConfirmation(data as Tag)
            }
        }
    }

    override fun deleteTag(tag: Tag) {
        val client: IClient = GTApplication.getClient()

        tagListMvpView.showProgressDialog(R.string.deleting, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })

        // On success, any status text is shown as a toast and the list is reloaded with the
        // loading dialog.
        abstractTask = (client as GTClient).deleteTagForVehicle(tag, object : AsyncCallback {
            override fun onSuccess(requestObject: Any?) {
                tagListMvpView.hideProgressDialog()
                if (requestObject is TagResponse && isViewAttached) {
                    if (!StringUtils.isNullOrEmpty(requestObject.status)) {
                        tagListMvpView.showToast(requestObject.status)
                    }
                    getTags()
                }
            }

            override fun onFailure(ex: Exception) {
                if (isViewAttached) {
                    tagListMvpView.hideProgressDialog()
                    tagListMvpView.showErrorMessage(ex)
                }
            }
        })
    }

    override fun resendTagURL(tag: Tag) {
        val client: IClient = GTApplication.getClient()

        tagListMvpView.showProgressDialog(R.string.resending_url, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })

        // Unlike a delete, a successful resend does not reload the list.
        abstractTask = (client as GTClient).resendTagURLForVehicle(tag, object : AsyncCallback {
            override fun onSuccess(requestObject: Any?) {
                tagListMvpView.hideProgressDialog()
                if (requestObject is TagResponse && isViewAttached) {
                    if (!StringUtils.isNullOrEmpty(requestObject.status)) {
                        tagListMvpView.showToast(requestObject.status)
                    }
                }
            }

            override fun onFailure(ex: Exception) {
                if (isViewAttached) {
                    tagListMvpView.hideProgressDialog()
                    tagListMvpView.showErrorMessage(ex)
                }
            }
        })
    }
}
