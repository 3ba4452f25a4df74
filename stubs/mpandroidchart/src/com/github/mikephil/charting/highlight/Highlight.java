// Stand-in for MPAndroidChart 3.0.x (not the library): only what the app calls, drawn plainly.
package com.github.mikephil.charting.highlight;

/**
 * Names a selected value: the entry at x in data set dataSetIndex (for a pie, x is the slice index)
 * and the part of a stacked bar (-1 for none).
 */
public class Highlight {
    private float mX;
    private int mDataSetIndex;
    private int mStackIndex;

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        mX = x;
        mDataSetIndex = dataSetIndex;
        mStackIndex = stackIndex;
    }

    public float getX() { return mX; }
    public int getDataSetIndex() { return mDataSetIndex; }
    public int getStackIndex() { return mStackIndex; }
}
