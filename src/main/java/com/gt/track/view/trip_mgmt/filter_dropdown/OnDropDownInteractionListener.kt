/*
 * Single callback that hands a changed list of dropdown items onward.
 */
package com.gt.track.view.trip_mgmt.filter_dropdown

import com.gt.track.model.DropDown

interface OnDropDownInteractionListener {
    fun onDropDownListUpdate(items: List<DropDown>)
}
