// Stand-in for MPAndroidChart 3.0.x (not the library): only what the app calls, drawn plainly.
package com.github.mikephil.charting.components;

/** Text drawn at the bottom right of the chart area. */
public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
}
