/*
 * Binds the generic AbstractPaginate base to Driver, passing Driver's class.
 */
package com.gt.track.model

class DriverResultPaginate : AbstractPaginate<Driver>(Driver::class.java)
