/*
 * Hands VehicleSearchPaginate's class to AbstractResponse; vehicleSearchPaginate casts the first
 * data.results entry and returns null when data is null or results is empty.
 */
package com.gt.track.model.response

import com.gt.track.model.VehicleSearchPaginate

class SearchVehicleResponse : AbstractResponse(VehicleSearchPaginate::class.java) {

    val vehicleSearchPaginate: VehicleSearchPaginate?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as VehicleSearchPaginate

        }

}
