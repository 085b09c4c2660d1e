/*
 * Dialog data carrying a map type, which is -1 unless one is given.
 */
package com.gt.track.model

class MapTypeDialogData(): AbstractDialogData() {
    var mapType: Int = -1

    constructor(title: String = "", mapType: Int = -1): this() {
        this.title = title
        this.mapType = mapType
    }
}
