/*
 * Grows a view's height in a straight line from zero toward a target height. On the last frame it
 * switches the height to WRAP_CONTENT, so the content sets the final size.
 */
package com.gt.track.view.add_consignment

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandAnimation(private val view: View, private val targetHeight: Int) : Animation() {

    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // Example: target 300 at time 0.5 gives a height of 150.
        view.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
        else (targetHeight * interpolatedTime).toInt()
        view.requestLayout()
    }

}
