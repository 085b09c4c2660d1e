/*
 * Fetches a consignment's details by id through the application's client. It hands the
 * asynchronous result to the view passed into the constructor, but only while the presenter
 * reports a view attached.
 */
package com.gt.track.view.load

import com.gt.track.GTApplication
import com.gt.track.client.GTClient
import com.gt.track.model.response.GetConsignmentDetailsResponse
import com.gt.track.view.mvp.AbstractPresenter

import framework.core.android.client.AsyncCallback

class ConsignmentDetailsPresenterImpl<V : IConsignmentDetailsMvpView>(private val consignmentDetailsMvpView: IConsignmentDetailsMvpView) :
    AbstractPresenter<V>(), IConsignmentDetailsPresenter<V> {
    override fun getLoadDetails(id: String) {
        (GTApplication.getClient() as GTClient).getConsignmentDetails(id, object : AsyncCallback {
            override fun onSuccess(any: Any?) {
                // A response of any other type, or one that arrives after the view has detached,
                // is dropped without touching the UI.
                if (isViewAttached && any is GetConsignmentDetailsResponse) {
                    val consignment = any.consignment
                    // A response without a consignment is shown as empty data rather than as an
                    // error.
                    if (consignment != null) {
                        consignmentDetailsMvpView.renderLoadDetails(consignment)
                    } else {
                        consignmentDetailsMvpView.setNoDataView()
                    }
                }
            }

            override fun onFailure(ex: Exception) {
                if (isViewAttached) {
                    consignmentDetailsMvpView.setErrorView(ex)
                }
            }
        })
    }

}
