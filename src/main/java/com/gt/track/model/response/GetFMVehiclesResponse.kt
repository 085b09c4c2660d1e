/*
 * Passes Vehicle's class to AbstractResponse and adds no members of its own.
 */
package com.gt.track.model.response

import com.gt.track.model.Vehicle

class GetFMVehiclesResponse : AbstractResponse(Vehicle::class.java)
