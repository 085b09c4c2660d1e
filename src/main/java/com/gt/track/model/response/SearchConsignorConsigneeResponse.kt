package com.gt.track.model.response

import com.gt.track.model.ConsignorConsigneeResultsPaginate

/**
 * Hands ConsignorConsigneeResultsPaginate's class to AbstractResponse; its property casts the
 * first data.results entry to that type and returns null when data is null or empty.
 */
class SearchConsignorConsigneeResponse : AbstractResponse(ConsignorConsigneeResultsPaginate::class.java) {

    val consignorConsigneeResultsPaginate: ConsignorConsigneeResultsPaginate?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as ConsignorConsigneeResultsPaginate

        }
}
