/*
 * Returns the first entry of data.results cast to Consignment, or null when data is null or
 * results is empty.
 */
package com.gt.track.model.response

import com.gt.track.model.Consignment

class UpdateConsignmentResponse : AbstractResponse(Consignment::class.java) {

    val consignment: Consignment?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as Consignment

        }

}
