/*
 * Adds multi-touch, clickable and data-connection flags, each off by default.
 */
package com.gt.track.map

class OsmMapConfig : AbstractMapConfig() {
	var enableMultiTouchControls = false
	var clickable = false
	var enableUserDataConnection = false
}
