// Stand-in for MPAndroidChart 3.0.x (not the library): only what the app calls, drawn plainly.
package com.github.mikephil.charting.components;

/** Drawn below the chart, left to right, wrapping to a new row when the line is full. */
public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, CIRCLE }
    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_RIGHT }

    private LegendForm mForm = LegendForm.SQUARE;

    public void setForm(LegendForm form) { mForm = form; }
    public LegendForm getForm() { return mForm; }
    /** The legend here always wraps and always sits below the chart. */
    public void setWordWrapEnabled(boolean enabled) { }
    public void setPosition(LegendPosition pos) { }
}
