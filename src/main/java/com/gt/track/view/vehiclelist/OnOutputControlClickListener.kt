/*
 * Callback for a click on a vehicle's output sensor control.
 */
package com.gt.track.view.vehiclelist

import com.gt.track.model.OutputSensor
import com.gt.track.model.Vehicle

interface OnOutputControlClickListener{
    fun onOutputViewClicked(vehicle: Vehicle?, outputSensor: OutputSensor?)
}
