/*
 * Pairs an intermediate point's location with the View that shows it. Both fields stay mutable
 * after construction.
 */
package com.gt.track.view.add_consignment

import android.view.View

import com.gt.track.model.LocationAssoc

class IntermediatePointData(locationAssoc: LocationAssoc, view: View){
    var locationAssoc = LocationAssoc()
    var view: View
    init{
        this.locationAssoc = locationAssoc
        this.view = view
    }
}
