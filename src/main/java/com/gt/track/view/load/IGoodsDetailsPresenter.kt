/*
 * Presenter contract, implemented by GoodsDetailsPresenterImpl, that loads goods items by id.
 */
package com.gt.track.view.load

import com.gt.track.view.mvp.IMvpPresenter

interface IGoodsDetailsPresenter<V : IGoodsDetailsMvpView> : IMvpPresenter<V> {
    fun getLoadItems(id: String)
}
