/*
 * Hands ConsignmentPaginate's class to AbstractResponse; consignmentPaginate casts the first
 * data.results entry and returns null when data is null or results is empty.
 */
package com.gt.track.model.response

import com.gt.track.model.ConsignmentPaginate

class GetConsignmentsResponse : AbstractResponse(ConsignmentPaginate::class.java) {

    val consignmentPaginate: ConsignmentPaginate?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as ConsignmentPaginate

        }

}
