/*
 * Callback through which a view reports which mobile number was clicked.
 */
package com.gt.track.view

interface OnMobileNumberClickListener {
    fun onMobileNumberClicked(mobile: String)
}
