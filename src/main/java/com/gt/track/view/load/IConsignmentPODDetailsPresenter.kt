/*
 * Presenter contract that loads a consignment's POD details by id.
 */
package com.gt.track.view.load

import com.gt.track.view.mvp.IMvpPresenter

interface IConsignmentPODDetailsPresenter<V : IConsignmentPODDetailsMvpView> : IMvpPresenter<V> {
    fun getLoadPODDetails(id : String)
}
