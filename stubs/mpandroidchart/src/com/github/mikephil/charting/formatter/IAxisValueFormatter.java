// Stand-in for MPAndroidChart 3.0.x (not the library): only what the app calls, drawn plainly.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Gives the label of an axis position. */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
