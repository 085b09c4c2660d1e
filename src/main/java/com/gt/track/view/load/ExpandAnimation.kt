/*
 * Animates a view open by growing its layout height linearly toward a target pixel height, then
 * switching to WRAP_CONTENT on the final frame.
 */
package com.gt.track.view.load

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandAnimation(private val view: View, private val targetHeight: Int) :
    Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // For example, targetHeight 300 at interpolatedTime 0.5 gives a height of 150.
        view.layoutParams.height =
            if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
