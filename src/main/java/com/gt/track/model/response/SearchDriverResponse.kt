package com.gt.track.model.response

import com.gt.track.model.DriverResultPaginate

/**
 * Hands DriverResultPaginate's class to AbstractResponse; driverResultPaginate casts the first
 * data.results entry and returns null when data is null or results is empty.
 */
class SearchDriverResponse : AbstractResponse(DriverResultPaginate::class.java) {

    val driverResultPaginate: DriverResultPaginate?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as DriverResultPaginate

        }
}
