// Stand-in for MPAndroidChart 3.0.x (not the library): only what the app calls, drawn plainly.
package com.github.mikephil.charting.utils;

/** Only the type that IValueFormatter's signature names; it holds nothing here. */
public class ViewPortHandler {
}
