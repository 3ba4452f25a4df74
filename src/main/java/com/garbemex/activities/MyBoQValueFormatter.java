package com.garbemex.activities;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Value text of the BoQ location pie: each slice's summed BoqTotal with two decimals (the slice's
 * label carries its target).
 */
public class MyBoQValueFormatter implements IValueFormatter {
    private DecimalFormat mFormat;

    public MyBoQValueFormatter() {
        mFormat = new DecimalFormat("#,##0.00");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value);
    }
}
