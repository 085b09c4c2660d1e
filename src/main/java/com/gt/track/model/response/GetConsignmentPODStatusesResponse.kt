/*
 * Passes Status's class to AbstractResponse and adds no members of its own.
 */
package com.gt.track.model.response

import com.gt.track.model.Status

class GetConsignmentPODStatusesResponse : AbstractResponse(Status::class.java) {

}
