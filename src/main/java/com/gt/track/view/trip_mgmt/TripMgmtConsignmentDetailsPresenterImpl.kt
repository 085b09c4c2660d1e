/*
 * Forwards each button click on the consignment details screen straight to the matching view
 * action, with no state or network work of its own.
 */
package com.gt.track.view.trip_mgmt

import com.gt.track.view.mvp.AbstractPresenter

/**
 * Like the list presenter, it calls the view reference passed to its constructor directly.
 */
class TripMgmtConsignmentDetailsPresenterImpl<V : ITripMgmtConsignmentDetailsMvpView>(private val tripMgmtConsignmentDetailsMvpView: ITripMgmtConsignmentDetailsMvpView) : AbstractPresenter<V>(), ITripMgmtConsignmentDetailsPresenter<V> {

    override fun onViewMoreDetailsButtonClicked() {
        tripMgmtConsignmentDetailsMvpView.viewMoreDetails()
    }

    override fun onViewPODButtonClicked() {
        tripMgmtConsignmentDetailsMvpView.viewPOD()
    }

    override fun onViewInvoiceButtonClicked() {
        tripMgmtConsignmentDetailsMvpView.viewInvoice()
    }
}
