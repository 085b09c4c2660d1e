/*
 * Specialises AbstractPaginate for Lane items, passing Lane::class.java to its constructor.
 */
package com.gt.track.model

class LaneResultPaginate : AbstractPaginate<Lane>(Lane::class.java)
