// Stand-in for MPAndroidChart 3.0.x (not the library): only what the app calls, drawn plainly.
package com.github.mikephil.charting.utils;

/** The type that IValueFormatter's signature names; charts here are not zoomed, so the scale stays 1. */
public class ViewPortHandler {
    public float getScaleX() { return 1f; }
}
