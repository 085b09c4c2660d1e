/*
 * Shrinks a view's height in a straight line from its starting height to zero over the animation.
 * On the last frame it hides the view with GONE instead of setting a height.
 */
package com.gt.track.view.add_consignment

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(private val view: View, private val initialHeight: Int) : Animation() {

    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            // Example: initialHeight 200 at time 0.25 gives 200 - 50 = 150 pixels.
            view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
            view.requestLayout()
        }
    }
}
