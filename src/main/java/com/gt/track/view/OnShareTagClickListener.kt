/*
 * Callback that reports a share-tag message, with an optional mobile number and email.
 */
package com.gt.track.view

interface OnShareTagClickListener {
    fun onShareTagClicked(shareTagMessage: String, mobile: String?, email: String?)
}
