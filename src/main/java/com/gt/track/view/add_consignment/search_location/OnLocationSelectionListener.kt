/*
 * Callback that reports a chosen location, which may be null.
 */
package com.gt.track.view.add_consignment.search_location

import com.gt.track.model.LocationInfo

interface OnLocationSelectionListener {
    fun onLocationSelect(locationInfo: LocationInfo?)
}
