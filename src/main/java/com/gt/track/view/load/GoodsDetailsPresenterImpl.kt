/*
 * Requests a consignment's goods items from the application client and sends the outcome to the
 * view given at construction, with every callback first checking isViewAttached. Items are
 * rendered, an empty or absent list shows the no-data view, and a failure shows the error view.
 */
package com.gt.track.view.load

import com.gt.track.GTApplication
import com.gt.track.client.GTClient
import com.gt.track.model.ConsignmentItem
import com.gt.track.model.response.GetConsignmentItemsResponse
import com.gt.track.view.mvp.AbstractPresenter

import framework.core.android.client.AsyncCallback

class GoodsDetailsPresenterImpl<V : IGoodsDetailsMvpView>(private val goodsDetailsMvpView: IGoodsDetailsMvpView) :
        AbstractPresenter<V>(), IGoodsDetailsPresenter<V> {


    override fun getLoadItems(id: String) {
        (GTApplication.getClient() as GTClient).getConsignmentItems(id, object : AsyncCallback {
            override fun onSuccess(any: Any) {
                if (isViewAttached && any is GetConsignmentItemsResponse) {
                    val items = any.data?.results
                    if (!items.isNullOrEmpty()) {
                        // Keeps only non-null ConsignmentItem entries, so [a, null, b] renders [a,
                        // b], and a list holding only nulls renders as empty.
                        val arrayList : List<ConsignmentItem?> = items.filterIsInstance<ConsignmentItem>()
                        goodsDetailsMvpView.renderGoodsDetails(arrayList)
                    } else {
                        goodsDetailsMvpView.setNoDataView()
                    }
                }
            }

            override fun onFailure(ex: Exception) {
                if (isViewAttached) {
                    goodsDetailsMvpView.setErrorView(ex)
                }
            }
        })
    }
}
