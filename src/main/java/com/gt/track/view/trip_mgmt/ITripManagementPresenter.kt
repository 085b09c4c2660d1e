/*
 * Declares the user actions the list screen forwards to its presenter: item and menu clicks,
 * paging, page size, filter changes and deletion of one consignment.
 */
package com.gt.track.view.trip_mgmt

import com.gt.track.model.Consignment
import com.gt.track.model.ConsignmentRequest
import com.gt.track.view.mvp.IMvpPresenter

interface ITripManagementPresenter<V : ITripManagementMvpView> : IMvpPresenter<V> {
    fun onListItemClicked(obj: Any)
    fun getLoads(isShowLoadingDialog: Boolean = true)
    fun nextButtonClicked()
    fun previousButtonClicked()
    fun updateResultPerPage(totalResultsPerPage: Int)
    fun deleteConsignment(consignment: Consignment)
    fun updateConsignmentRequest(consignmentRequest: ConsignmentRequest?)
    fun onMenuItemClicked(id: Int, data: Any)
}
