/*
 * Hands SearchShippedFromAndShippedToPaginate's class to AbstractResponse; its property casts the
 * first data.results entry to that type, returning null when data is null or results is empty.
 */
package com.gt.track.model.response

import com.gt.track.model.SearchShippedFromAndShippedToPaginate

class SearchShippedFromAndShippedToResponse : AbstractResponse(SearchShippedFromAndShippedToPaginate::class.java) {

    val searchShippedFromAndShippedToPaginate: SearchShippedFromAndShippedToPaginate?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as SearchShippedFromAndShippedToPaginate

        }

}
