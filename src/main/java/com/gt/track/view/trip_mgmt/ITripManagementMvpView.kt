/*
 * Declares what the trip-management list screen must render and launch for its presenter: loading
 * indicators, one page of consignments with pager state, an empty view, a delete confirmation, and
 * detail, add or edit, and filter screens.
 */
package com.gt.track.view.trip_mgmt

import com.gt.track.model.Consignment
import com.gt.track.model.ConsignmentRequest
import com.gt.track.view.mvp.IMvpView

interface ITripManagementMvpView : IMvpView {
    fun showSwipeRefreshLoadingDialog(isShow: Boolean)
    fun setPaginationView(currentPageIndex: Int, totalNumberOfPages: Int, isPreviousEnable: Boolean, isNextEnable: Boolean)
    fun setConsignmentsData(consignments: List<Consignment>)
    fun launchTripMgmtConsignmentDetailsActivity(consignment: Consignment)
    fun setNoDataView()
    fun launchAddConsignmentActivity(consignment: Consignment?)
    fun showConsignmentDeleteConfirmationDialog(consignment: Consignment)
    fun deleteConsignment(consignment: Consignment)
    fun launchConsignmentsFilterActivity(consignmentRequest: ConsignmentRequest?)
}
