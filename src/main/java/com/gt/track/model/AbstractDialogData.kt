/*
 * Holds a title, subtitle and selected flag; a no-argument call picks the primary constructor,
 * which leaves both lateinit strings unset.
 */
package com.gt.track.model

abstract class AbstractDialogData() {

    lateinit var title: String
    lateinit var subtitle: String
    var isSelected: Boolean = false

    constructor(title: String = "", subtitle: String = "", isSelected: Boolean = false) : this() {
        this.title = title
        this.subtitle = subtitle
        this.isSelected = isSelected
    }
}
