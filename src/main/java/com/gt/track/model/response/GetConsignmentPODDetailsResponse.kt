/*
 * Hands ConsignmentPOD's class to AbstractResponse; consignmentPOD casts the first data.results
 * entry, or returns null if data is null or empty.
 */
package com.gt.track.model.response

import com.gt.track.model.ConsignmentPOD

class GetConsignmentPODDetailsResponse : AbstractResponse(ConsignmentPOD::class.java) {

    val consignmentPOD: ConsignmentPOD?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as ConsignmentPOD

        }

}
