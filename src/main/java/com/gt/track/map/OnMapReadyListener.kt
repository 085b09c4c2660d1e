package com.gt.track.map

/**
 * Told when the map of a handler is ready to take markers and camera moves.
 */
interface OnMapReadyListener {
    fun onMapReady()
}
