/*
 * Adds nothing to AbstractResponse and calls its no-argument constructor, passing no class.
 */
package com.gt.track.model.response

class DeleteConsignmentResponse : AbstractResponse()
