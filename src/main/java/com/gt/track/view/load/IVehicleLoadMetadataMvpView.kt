/*
 * Contract for a vehicle-load metadata screen: open a consignment's details, refresh possibly-null
 * load metadata, or close itself.
 */
package com.gt.track.view.load

import com.gt.track.model.ConsignmentMetadata
import com.gt.track.model.VehicleLoadMetadata
import com.gt.track.view.mvp.IMvpView

interface IVehicleLoadMetadataMvpView : IMvpView {

    fun loadLoadDetails(consignmentMetadata: ConsignmentMetadata)
    fun updateVehicleLoadMetadata(vehicleLoadMetadata: VehicleLoadMetadata?)
    fun closeActivity()

}
