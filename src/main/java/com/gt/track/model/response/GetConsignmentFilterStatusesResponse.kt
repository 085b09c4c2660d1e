/*
 * Hands ConsignmentFilterStatuses' class to AbstractResponse; consignmentFilterStatuses reads the
 * first entry of data.results and returns null when data is null or holds no results.
 */
package com.gt.track.model.response

import com.gt.track.model.ConsignmentFilterStatuses

class GetConsignmentFilterStatusesResponse : AbstractResponse(ConsignmentFilterStatuses::class.java) {

    val consignmentFilterStatuses: ConsignmentFilterStatuses?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as ConsignmentFilterStatuses

        }

}
