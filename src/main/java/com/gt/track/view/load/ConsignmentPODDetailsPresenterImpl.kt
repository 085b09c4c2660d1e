/*
 * Fetches the proof-of-delivery details of a consignment by id through GTClient and passes the
 * outcome to the view given to the constructor. The AsyncCallback runs later, and each branch
 * checks isViewAttached first. A response carrying a POD is rendered, a null POD shows the empty
 * state, and an exception is passed to setErrorView.
 */
package com.gt.track.view.load

import com.gt.track.GTApplication
import com.gt.track.client.GTClient
import com.gt.track.model.ConsignmentPOD
import com.gt.track.model.response.GetConsignmentPODDetailsResponse
import com.gt.track.view.mvp.AbstractPresenter

import framework.core.android.client.AsyncCallback

class ConsignmentPODDetailsPresenterImpl<V : IConsignmentPODDetailsMvpView>(private val consignmentPODDetailsMvpView: IConsignmentPODDetailsMvpView) : AbstractPresenter<V>(), IConsignmentPODDetailsPresenter<V> {

    override fun getLoadPODDetails(id: String) {
        val client = GTApplication.getClient() as GTClient
        client.getConsignmentPODDetails(id, object : AsyncCallback {

            override fun onSuccess(any: Any?) {
                // The this@ label makes clear that the presenter's own isViewAttached is meant
                // from inside the anonymous callback object.
                if (this@ConsignmentPODDetailsPresenterImpl.isViewAttached()) {
                    // Any other payload type is dropped without a view call, so the fragment keeps
                    // its current state.
                    if(any is GetConsignmentPODDetailsResponse) {
                        val consignmentPOD: ConsignmentPOD? = any.consignmentPOD
                        if (consignmentPOD != null) {
                            consignmentPODDetailsMvpView.renderLoadPODDetails(consignmentPOD)
                        } else {
                            consignmentPODDetailsMvpView.setNoDataView()
                        }
                    }
                }
            }

            override fun onFailure(ex: Exception) {
                if (isViewAttached()) {
                    consignmentPODDetailsMvpView.setErrorView(ex)
                }
            }
        })
    }
}
