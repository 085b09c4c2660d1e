/*
 * Passes Driver's class to AbstractResponse and adds no members of its own.
 */
package com.gt.track.model.response

import com.gt.track.model.Driver

class GetDriverForVehicleResponse : AbstractResponse(Driver::class.java)
