/*
 * Contract a POD-details screen meets: render one ConsignmentPOD, or show the no-data and error
 * states.
 */
package com.gt.track.view.load

import com.gt.track.model.ConsignmentPOD
import com.gt.track.view.mvp.IMvpView

interface IConsignmentPODDetailsMvpView : IMvpView {

    fun renderLoadPODDetails(consignmentPOD: ConsignmentPOD)
    fun setNoDataView()
    fun setErrorView(ex: Exception)

}
