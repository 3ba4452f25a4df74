// Stand-in for MPAndroidChart 3.0.x (not the library): only what the app calls, drawn plainly.
package com.github.mikephil.charting.components;

/** Only the left axis is drawn; its minimum is 0 whatever is set. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
