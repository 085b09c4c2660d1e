/*
 * Binds AbstractPaginate to LocationInfo, passing its class object to the constructor.
 */
package com.gt.track.model

class SearchShippedFromAndShippedToPaginate : AbstractPaginate<LocationInfo>(LocationInfo::class.java)
