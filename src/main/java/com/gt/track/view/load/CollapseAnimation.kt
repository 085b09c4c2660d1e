/*
 * Animates a view closed by shrinking its layout height from a starting pixel height, then hiding
 * it with GONE on the final frame.
 */
package com.gt.track.view.load

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(private val view: View, private val initialHeight: Int) :
    Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            val layoutParams = view.layoutParams
            // The shrink is linear: with initialHeight 200 and interpolatedTime 0.25, the height
            // becomes 200 - 50 = 150.
            layoutParams.height = initialHeight - (initialHeight
                    * interpolatedTime).toInt()
            view.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
