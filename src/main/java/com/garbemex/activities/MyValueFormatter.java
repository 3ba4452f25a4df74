package com.garbemex.activities;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Value text of the dashboard's counts (stacked bars, pie slices): the number without needless
 * decimals, and nothing for 0, so empty parts of a stacked bar stay blank.
 */
public class MyValueFormatter implements IValueFormatter {
    private DecimalFormat mFormat;

    public MyValueFormatter() {
        mFormat = new DecimalFormat("#,##0.##");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if (value == 0)
            return "";
        return mFormat.format(value);
    }
}
