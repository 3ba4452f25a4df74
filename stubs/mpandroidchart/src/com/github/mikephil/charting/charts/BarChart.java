// Stand-in for MPAndroidChart 3.0.x (not the library): only what the app calls, drawn plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Bars from 0 up to each entry's y, centred on its x and getBarWidth() wide; a stacked entry is
 * drawn part on part in the data set's colours. The left axis runs from 0 to a little over the
 * highest bar; the x axis over the axis minimum and maximum when set, else over the data.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawGridBackground = false;
    private int mMaxVisibleCount = 100;
    /** The mapping of the last drawing, for the hit test. */
    private final RectF mPlot = new RectF();
    private float mXMin, mXMax, mYMax;

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public YAxis getAxis(YAxis.AxisDependency axis) { return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight; }
    public BarData getBarData() { return mData; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    /** Values are written on the bars only while there are fewer entries than this. */
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }
    /** No shadows, zoom or fitting here: the bars are drawn as the x axis range places them. */
    public void setDrawBarShadow(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setFitBars(boolean enabled) { }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    private float px(float x) { return mPlot.left + (x - mXMin) / (mXMax - mXMin) * mPlot.width(); }

    private float py(float y) { return mPlot.bottom - y / mYMax * mPlot.height(); }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        float textSize = 12 * dp();
        float w = mData.getBarWidth();
        mXMin = mXAxis.mCustomAxisMin ? mXAxis.mAxisMinimum : mData.getXMin() - w;
        mXMax = mXAxis.mCustomAxisMax ? mXAxis.mAxisMaximum : mData.getXMax() + w;
        if (mXMax <= mXMin) mXMax = mXMin + 1f;
        mYMax = Math.max(mData.getYMax(), 1f) * 1.1f;
        mPlot.set(area.left + 3 * textSize, area.top + textSize, area.right, area.bottom - 1.5f * textSize);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mPlot, mPaint);
        }
        // Left axis: about five steps, whole granules when granularity is on.
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        float step = mYMax / 5f;
        if (mAxisLeft.mGranularityEnabled) step = (float) Math.ceil(step / mAxisLeft.mGranularity) * mAxisLeft.mGranularity;
        for (float v = 0f; mAxisLeft.isEnabled() && v <= mYMax; v += step) {
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(mPlot.left, py(v), mPlot.right, py(v), mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(v, mAxisLeft), mPlot.left - 4, py(v) + textSize / 3f, mPaint);
        }
        // X labels at every granule, halfway to the next when centred.
        mPaint.setTextAlign(Paint.Align.CENTER);
        float g = mXAxis.mGranularityEnabled ? mXAxis.mGranularity : 1f;
        float offset = mXAxis.mCenterAxisLabels ? g / 2f : 0f;
        for (float v = (float) Math.ceil(mXMin / g) * g; v + offset <= mXMax && v < mXMin + 1000 * g; v += g)
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v, mXAxis), px(v + offset), mPlot.bottom + 1.2f * textSize, mPaint);
        // Bars, then their values.
        int entries = 0;
        for (int d = 0; d < mData.getDataSetCount(); d++) entries += mData.getDataSetByIndex(d).getEntryCount();
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            BarDataSet set = mData.getDataSetByIndex(d);
            mPaint.setTextSize(set.getValueTextSize() * dp());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = px(e.getX() - w / 2f), right = px(e.getX() + w / 2f);
                float[] vals = e.getYVals() == null ? new float[]{e.getY()} : e.getYVals();
                float base = 0f;
                for (int j = 0; j < vals.length; j++) {
                    mPaint.setColor(set.getColor(e.getYVals() == null ? i : j));
                    canvas.drawRect(left, py(base + vals[j]), right, py(base), mPaint);
                    if (entries < mMaxVisibleCount) {
                        mPaint.setColor(Color.BLACK);
                        float y = e.getYVals() != null ? py(base + vals[j] / 2f) + textSize / 3f
                                : mDrawValueAboveBar ? py(vals[j]) - 4 : py(vals[j]) + textSize;
                        canvas.drawText(formatValue(vals[j], e, d), (left + right) / 2f, y, mPaint);
                    }
                    base += vals[j];
                }
            }
        }
        mPaint.setColor(Color.BLACK);
        canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, mPaint);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float tx, float ty) {
        if (mData == null || mPlot.isEmpty()) return null;
        float x = mXMin + (tx - mPlot.left) / mPlot.width() * (mXMax - mXMin);
        float y = (mPlot.bottom - ty) / mPlot.height() * mYMax;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            BarDataSet set = mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (Math.abs(x - e.getX()) > mData.getBarWidth() / 2f) continue;
                int stack = -1;
                if (e.getYVals() != null) {
                    float top = 0f;
                    for (stack = 0; stack < e.getYVals().length - 1; stack++) {
                        top += e.getYVals()[stack];
                        if (y < top) break;
                    }
                }
                return new Highlight(e.getX(), d, stack);
            }
        }
        return null;
    }

    /** The entry of the data set nearest to h's x, within half a bar. */
    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSetCount()) return null;
        BarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++)
            if (Math.abs(set.getEntryForIndex(i).getX() - h.getX()) <= mData.getBarWidth() / 2f) return set.getEntryForIndex(i);
        return null;
    }

    /** Stacked data sets show their stack labels, the others their own label. */
    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            BarDataSet set = mData.getDataSetByIndex(d);
            String[] names = set.getStackLabels().length > 0 ? set.getStackLabels() : new String[]{set.getLabel()};
            for (int j = 0; j < names.length; j++) {
                if (names[j] == null || names[j].length() == 0) continue;
                labels.add(names[j]);
                colors.add(set.getColor(j));
            }
        }
    }
}
