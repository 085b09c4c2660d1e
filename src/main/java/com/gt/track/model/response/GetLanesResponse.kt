/*
 * Hands LaneResultPaginate's class to AbstractResponse; laneResultPaginate casts the first
 * data.results entry, or returns null if data is null or empty.
 */
package com.gt.track.model.response

import com.gt.track.model.LaneResultPaginate

class GetLanesResponse : AbstractResponse(LaneResultPaginate::class.java) {

    val laneResultPaginate: LaneResultPaginate?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as LaneResultPaginate

        }

}
