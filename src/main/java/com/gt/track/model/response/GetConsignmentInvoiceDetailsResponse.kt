/*
 * Hands ConsignmentInvoice's class to AbstractResponse; consignmentInvoice casts the first entry
 * of data.results, or gives null when data is null or results is empty.
 */
package com.gt.track.model.response

import com.gt.track.model.ConsignmentInvoice

class GetConsignmentInvoiceDetailsResponse : AbstractResponse(ConsignmentInvoice::class.java) {

    val consignmentInvoice: ConsignmentInvoice?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as ConsignmentInvoice

        }

}
