/*
 * Contract a consignment-details screen meets: show a consignment, the no-data state, or an error.
 */
package com.gt.track.view.load

import com.gt.track.model.Consignment
import com.gt.track.view.mvp.IMvpView

interface IConsignmentDetailsMvpView : IMvpView {

    fun renderLoadDetails(consignment: Consignment)
    fun setNoDataView()
    fun setErrorView(ex: Exception)

}
