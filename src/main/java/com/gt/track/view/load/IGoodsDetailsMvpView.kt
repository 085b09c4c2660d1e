/*
 * Contract the goods-details screen meets, and GoodsDetailsPresenterImpl calls all three of its
 * methods.
 */
package com.gt.track.view.load

import com.gt.track.model.ConsignmentItem
import com.gt.track.view.mvp.IMvpView

interface IGoodsDetailsMvpView : IMvpView {

    fun renderGoodsDetails(items: List<ConsignmentItem?>?)
    fun setNoDataView()
    fun setErrorView(ex: Exception)

}
