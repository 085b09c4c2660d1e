/*
 * Fetches one consignment invoice by id through the application's GTClient and passes the result
 * to the view given to the constructor. The client answers asynchronously through an
 * AsyncCallback. Each branch first checks isViewAttached, so the presenter must be attached for
 * any result to reach the view. A response with an invoice is rendered, a null invoice shows the
 * empty state, and a failure goes to setErrorView.
 */
package com.gt.track.view.load

import com.gt.track.GTApplication
import com.gt.track.client.GTClient
import com.gt.track.model.ConsignmentInvoice
import com.gt.track.model.response.GetConsignmentInvoiceDetailsResponse
import com.gt.track.view.mvp.AbstractPresenter

import framework.core.android.client.AsyncCallback

class ConsignmentInvoiceDetailsPresenterImpl<V : IConsignmentInvoiceDetailsMvpView>(private val consignmentInvoiceDetailsMvpView: IConsignmentInvoiceDetailsMvpView) : AbstractPresenter<V>(), IConsignmentInvoiceDetailsPresenter<V> {

    override fun getLoadInvoiceDetails(id: String) {
        val client = GTApplication.getClient() as GTClient
        client.getConsignmentInvoiceDetails(id, object : AsyncCallback {

            override fun onSuccess(any: Any?) {
                // If the payload is some other type, or the view is detached, the callback ends
                // with no view call at all, so the screen keeps whatever state it had before.
                if (isViewAttached() && any is GetConsignmentInvoiceDetailsResponse) {
                    val consignmentInvoice: ConsignmentInvoice? = any.consignmentInvoice
                    if (consignmentInvoice != null) {
                        consignmentInvoiceDetailsMvpView.renderLoadInvoiceDetails(consignmentInvoice)
                    } else {
                        consignmentInvoiceDetailsMvpView.setNoDataView()
                    }
                }
            }

            override fun onFailure(ex: Exception) {
                if (isViewAttached()) {
                    consignmentInvoiceDetailsMvpView.setErrorView(ex)
                }
            }
        })
    }
}
