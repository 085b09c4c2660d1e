/*
 * Passes LocationInfo's class to AbstractResponse and returns the first data.results entry as
 * LocationInfo, or null if there is none.
 */
package com.gt.track.model.response

import com.gt.track.model.LocationInfo

class GeocodeAddressResponse : AbstractResponse(LocationInfo::class.java) {

    val locationInfo: LocationInfo?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as LocationInfo
        }

}
