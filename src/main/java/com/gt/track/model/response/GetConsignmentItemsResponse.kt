/*
 * Passes ConsignmentItem's class to AbstractResponse and adds no accessor of its own.
 */
package com.gt.track.model.response

import com.gt.track.model.ConsignmentItem

class GetConsignmentItemsResponse : AbstractResponse(ConsignmentItem::class.java) {

}
