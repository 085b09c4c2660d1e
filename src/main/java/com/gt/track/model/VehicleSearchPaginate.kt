/*
 * Specializes AbstractPaginate for Vehicle by passing it Vehicle's Java class.
 */
package com.gt.track.model

class VehicleSearchPaginate : AbstractPaginate<Vehicle>(Vehicle::class.java) {

}
