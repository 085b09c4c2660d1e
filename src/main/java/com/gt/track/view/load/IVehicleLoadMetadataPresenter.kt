/*
 * Presenter contract that fetches data for a VehicleLoadMetadata and handles a clicked list item
 * of any type.
 */
package com.gt.track.view.load

import com.gt.track.model.VehicleLoadMetadata
import com.gt.track.view.mvp.IMvpPresenter

interface IVehicleLoadMetadataPresenter<V : IVehicleLoadMetadataMvpView> : IMvpPresenter<V> {
    fun getVehicleLoadData(vehicleLoadMetadata: VehicleLoadMetadata)
    fun onListItemClicked(any: Any)

}
