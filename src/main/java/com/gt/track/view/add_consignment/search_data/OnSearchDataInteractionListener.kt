/*
 * Callback that reports a chosen DropDown item, which may be null.
 */
package com.gt.track.view.add_consignment.search_data

import com.gt.track.model.DropDown

interface OnSearchDataInteractionListener {
    fun itemSelected(items: DropDown?)
}
