/*
 * Button clicks the consignment details screen forwards to its presenter, one for each view
 * action.
 */
package com.gt.track.view.trip_mgmt

import com.gt.track.view.mvp.IMvpPresenter

interface ITripMgmtConsignmentDetailsPresenter<V : ITripMgmtConsignmentDetailsMvpView> : IMvpPresenter<V> {
    fun onViewMoreDetailsButtonClicked()
    fun onViewPODButtonClicked()
    fun onViewInvoiceButtonClicked()
}
