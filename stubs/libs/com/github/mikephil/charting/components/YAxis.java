// Stand-in for the MPAndroidChart library (v2-style API), written for this app: only what it uses.
package com.github.mikephil.charting.components;

public class YAxis {
    public enum AxisDependency { LEFT, RIGHT }
}
