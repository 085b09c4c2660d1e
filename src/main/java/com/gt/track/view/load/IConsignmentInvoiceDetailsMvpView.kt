/*
 * Contract an invoice-details screen meets: render one consignment invoice, or show the no-data
 * and error states.
 */
package com.gt.track.view.load

import com.gt.track.model.ConsignmentInvoice
import com.gt.track.view.mvp.IMvpView

interface IConsignmentInvoiceDetailsMvpView : IMvpView {

    fun renderLoadInvoiceDetails(consignmentInvoice: ConsignmentInvoice)
    fun setNoDataView()
    fun setErrorView(ex: Exception)

}
