/*
 * Loads one vehicle's load metadata and passes consignment list clicks on to the view. It builds a
 * one-element list holding a selected vehicle with only the registration number set, asks the
 * GTClient for that list's locations, and hands the first result's load metadata to the view. The
 * returned task is kept in abstractTask so that the progress dialog's cancel listener can stop it.
 * Callbacks touch the view only while it is attached.
 */
package com.gt.track.view.load

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.ConsignmentMetadata
import com.gt.track.model.Vehicle
import com.gt.track.model.VehicleLoadMetadata
import com.gt.track.model.response.GetVehicleLocationsResponse
import com.gt.track.view.TaskCancelListener
import com.gt.track.view.mvp.AbstractPresenter

import framework.core.android.client.AbstractCancellableTask
import framework.core.android.client.AbstractTask
import framework.core.android.client.AsyncCallback
import framework.core.android.utils.StringUtils

/**
 * Vehicle Load Metadata Presenter Implementation
 */
class VehicleLoadMetadataPresenterImpl<V : IVehicleLoadMetadataMvpView>
/**
 * Ctor.
 *
 * @param vehicleLoadMetadataMvpView Vehicle Load Metadata MVP View
 */
(private val vehicleLoadMetadataMvpView: IVehicleLoadMetadataMvpView) : AbstractPresenter<V>(),
        IVehicleLoadMetadataPresenter<V> {
    /**
     * Handle of the running location request, shared by the request start and the dialog's cancel
     * listener.
     */
    private var abstractTask:AbstractTask?=null
    /**
     * Items that are not ConsignmentMetadata are ignored. A consignment with a null or empty id
     * shows an error toast instead of opening its details.
     */
    override fun onListItemClicked(any: Any) {
        if (any is ConsignmentMetadata) {
            if (!StringUtils.isNullOrEmpty(any.id)) {
                vehicleLoadMetadataMvpView.loadLoadDetails(any)
            } else
                vehicleLoadMetadataMvpView.showToast(R.string.error_invalid_consignment)
        }
    }

    override fun getVehicleLoadData(vehicleLoadMetadata: VehicleLoadMetadata) {
        // When regNo is null or empty, or no client is available, nothing happens and no progress
        // dialog is shown.
        if (vehicleLoadMetadata != null && !StringUtils.isNullOrEmpty(vehicleLoadMetadata.regNo)) {
            val client = GTApplication.getClient()

            client?.let {
                // The client call takes a list of vehicles, so a single selected entry requests
                // only this registration number.
                val vehicles: MutableList<Vehicle> = ArrayList()
                val vehicle = Vehicle()
                vehicle.isSelected = true
                vehicle.regNo = vehicleLoadMetadata.regNo
                vehicles.add(vehicle)
                abstractTask = (client as GTClient).getSelectedVehicleLocations(vehicles, object : AsyncCallback {
                    override fun onSuccess(data: Any) {
                        // A response that arrives after the view detached is dropped without
                        // touching the view.
                        if (isViewAttached) {
                            vehicleLoadMetadataMvpView.hideProgressDialog()

                            if (data is GetVehicleLocationsResponse) {
                                val response = data as GetVehicleLocationsResponse
                                // Only the first result's metadata is used. An empty result list
                                // hides the dialog and leaves the view unchanged.
                                val locations = response.data.results as List<Vehicle>

                                if (!locations.isEmpty()) {
                                    vehicleLoadMetadataMvpView.updateVehicleLoadMetadata(locations[0].vehicleLoadMetadata)
                                }
                            }
                        }
                    }

                    override fun onFailure(ex: Exception) {
                        if (isViewAttached) {
                            vehicleLoadMetadataMvpView.hideProgressDialog()

                            vehicleLoadMetadataMvpView.showErrorDialog(ex)
                        }
                    }
                })

                vehicleLoadMetadataMvpView.showProgressDialog(R.string.loading, object : TaskCancelListener {
                    override fun onCancel() {
                        // Only a cancellable task can be stopped. Otherwise abstractTask stays as
                        // it is.
                        if (abstractTask is AbstractCancellableTask) {
                            (abstractTask as AbstractCancellableTask).cancel()
                            abstractTask = null
                        }
                    }
                })
            }
        }
    }

}
