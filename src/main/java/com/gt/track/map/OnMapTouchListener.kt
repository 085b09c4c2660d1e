/*
 * Reports map touches; the event is untyped and may be null.
 */
package com.gt.track.map

interface OnMapTouchListener {

    fun onTouch(event: Any?)
}
