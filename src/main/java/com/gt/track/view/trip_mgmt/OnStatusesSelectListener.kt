/*
 * Callback that delivers a chosen list of statuses tagged with an integer type.
 */
package com.gt.track.view.trip_mgmt

import com.gt.track.model.Status

interface OnStatusesSelectListener {
    fun onStatusesSelect(statuses: List<Status>, type: Int)
}
