/*
 * Presenter contract that loads consignment details for a given id.
 */
package com.gt.track.view.load

import com.gt.track.view.mvp.IMvpPresenter

interface IConsignmentDetailsPresenter<V : IConsignmentDetailsMvpView> : IMvpPresenter<V> {
    fun getLoadDetails(id : String)
}
