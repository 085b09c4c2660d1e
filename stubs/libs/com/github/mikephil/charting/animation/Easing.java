// Stand-in for the MPAndroidChart library (v2-style API), written for this app: only what it uses.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        Linear,
        EaseInOutQuart;

        /** Maps linear progress t (0..1) to eased progress. */
        public float ease(float t) {
            if (this == Linear) {
                return t;
            }
            if (t < 0.5f) {
                return 8f * t * t * t * t;
            }
            float u = t - 1f;
            return 1f - 8f * u * u * u * u;
        }
    }
}
