// Stand-in for MPAndroidChart 3.0.x (not the library): only what the app calls, drawn plainly.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mAxisValueFormatter;
    public float mGranularity = 1f;
    public boolean mGranularityEnabled = false;
    public boolean mCenterAxisLabels = false;
    public boolean mCustomAxisMin = false, mCustomAxisMax = false;
    public float mAxisMinimum = 0f, mAxisMaximum = 0f;

    public void setGranularity(float granularity) { mGranularity = granularity; mGranularityEnabled = true; }
    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }
    public void setCenterAxisLabels(boolean enabled) { mCenterAxisLabels = enabled; }
    public void setAxisMinimum(float min) { mCustomAxisMin = true; mAxisMinimum = min; }
    public void setAxisMaximum(float max) { mCustomAxisMax = true; mAxisMaximum = max; }
    public void setValueFormatter(IAxisValueFormatter f) { mAxisValueFormatter = f; }

    /** Without a formatter of its own an axis shows its values with at most one decimal. */
    public IAxisValueFormatter getValueFormatter() {
        if (mAxisValueFormatter == null) {
            // The library's default formatter instead sets its decimal count from the spacing of
            // the computed axis labels.
            mAxisValueFormatter = new IAxisValueFormatter() {
                private final DecimalFormat mFormat = new DecimalFormat("#,##0.#");

                @Override
                public String getFormattedValue(float value, AxisBase axis) { return mFormat.format(value); }
            };
        }
        return mAxisValueFormatter;
    }
}
