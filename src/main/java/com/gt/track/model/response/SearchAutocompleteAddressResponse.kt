package com.gt.track.model.response

import com.gt.track.model.LocationInfo

/**
 * Passes LocationInfo's class to AbstractResponse and adds no members of its own.
 */
class SearchAutocompleteAddressResponse : AbstractResponse(LocationInfo::class.java)
