/*
 * Specializes the pagination base for Consignment items, passing their class object.
 */
package com.gt.track.model

class ConsignmentPaginate: AbstractPaginate<Consignment>(Consignment::class.java)
