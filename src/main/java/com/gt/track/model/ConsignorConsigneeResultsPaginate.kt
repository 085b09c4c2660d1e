/*
 * Declares a paginated result type for ConsignmentUser entries by giving AbstractPaginate the
 * ConsignmentUser class.
 */
package com.gt.track.model

class ConsignorConsigneeResultsPaginate: AbstractPaginate<ConsignmentUser>(ConsignmentUser::class.java)
