// Stand-in for MPAndroidChart 3.0.x (not the library): only what the app calls, drawn plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the data it is given and draws it in onDraw: the chart (by the subclass), the legend
 * below it and the description. A tap (down and up close together) selects the value under it.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected OnChartValueSelectedListener mSelectionListener;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mValueFormat = new DecimalFormat("#,##0.#");
    private float mDownX, mDownY;

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() { return mData; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    public void setDescription(Description desc) { mDescription = desc; }
    public Legend getLegend() { return mLegend; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    /** Nothing is animated here: the chart is drawn at once. */
    public void animateY(int durationMillis) { invalidate(); }

    /** Calls the listener (when callListener) with the entry that h names, or onNothingSelected. */
    public void highlightValue(Highlight h, boolean callListener) {
        // Unlike the library, which stores the highlight and redraws it even when callListener is
        // false, nothing is kept or drawn here: this only calls the listener.
        if (!callListener || mSelectionListener == null) return;
        Entry e = h == null || mData == null ? null : getEntryForHighlight(h);
        if (e == null) mSelectionListener.onNothingSelected();
        else mSelectionListener.onValueSelected(e, h);
    }

    protected abstract Entry getEntryForHighlight(Highlight h);

    /** The value under the point drawn last, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The legend's labels and colours. */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    protected abstract void drawChart(Canvas canvas, RectF area);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float slop = 10 * dp();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
            // A tap on the value already selected selects it again here, where the library clears
            // the selection and calls onNothingSelected.
            highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
        }
        return true;
    }

    protected float dp() { return getResources().getDisplayMetrics().density; }

    protected String formatValue(float value, Entry e, int dataSetIndex) {
        IValueFormatter f = mData.getValueFormatter();
        // Without a formatter, values get at most one decimal, where the library's default
        // formatter takes its decimal count from the size of the data's values.
        return f == null ? mValueFormat.format(value) : f.getFormattedValue(value, e, dataSetIndex, mViewPortHandler);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = dp(), pad = 8 * dp, textSize = 12 * dp;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTypeface(null);
        if (mData == null) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("No chart data available.", pad, getHeight() / 2f, mPaint);
            return;
        }
        // Legend: lay the items out in rows from the left, then put the rows at the bottom.
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (mLegend.isEnabled()) collectLegend(labels, colors);
        mPaint.setTypeface(mLegend.getTypeface());
        float rowHeight = textSize * 1.6f, x = pad;
        float[] xs = new float[labels.size()];
        int[] rows = new int[labels.size()];
        int row = 0;
        for (int i = 0; i < labels.size(); i++) {
            float w = textSize * 1.5f + mPaint.measureText(labels.get(i)) + textSize;
            if (x + w > getWidth() - pad && x > pad) { row++; x = pad; }
            xs[i] = x;
            rows[i] = row;
            x += w;
        }
        float legendTop = getHeight() - pad - (labels.isEmpty() ? 0 : (row + 1) * rowHeight);
        for (int i = 0; i < labels.size(); i++) {
            float cy = legendTop + rows[i] * rowHeight + rowHeight / 2f, r = textSize / 2f;
            mPaint.setColor(colors.get(i));
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) canvas.drawCircle(xs[i] + r, cy, r, mPaint);
            else canvas.drawRect(xs[i], cy - r, xs[i] + 2 * r, cy + r, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(labels.get(i), xs[i] + textSize * 1.5f, cy + textSize / 3f, mPaint);
        }
        RectF area = new RectF(pad, pad, getWidth() - pad, legendTop - pad);
        mPaint.setTypeface(null);
        drawChart(canvas, area);
        if (mDescription.isEnabled() && mDescription.getText().length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(textSize);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            // Drawn at the top right of the chart area, where the library puts the description at
            // the bottom right of the chart by default.
            canvas.drawText(mDescription.getText(), area.right, area.top + textSize, mPaint);
        }
    }
}
