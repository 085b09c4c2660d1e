/*
 * Presenter contract that loads a consignment's invoice details by id.
 */
package com.gt.track.view.load

import com.gt.track.view.mvp.IMvpPresenter

interface IConsignmentInvoiceDetailsPresenter<V : IConsignmentInvoiceDetailsMvpView> : IMvpPresenter<V> {
    fun getLoadInvoiceDetails(id : String)
}
