/*
 * Screen actions for one consignment's details: more details, POD and invoice.
 */
package com.gt.track.view.trip_mgmt

import com.gt.track.view.mvp.IMvpView

interface ITripMgmtConsignmentDetailsMvpView : IMvpView {
    fun viewMoreDetails()
    fun viewPOD()
    fun viewInvoice()
}
