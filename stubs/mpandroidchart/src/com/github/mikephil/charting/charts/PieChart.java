// Stand-in for MPAndroidChart 3.0.x (not the library): only what the app calls, drawn plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * One slice per entry, its angle in proportion to the value, clockwise from the rotation angle;
 * values (and labels, when on) written on or beside the slices, the center text in the hole.
 */
public class PieChart extends Chart<PieData> {
    private float mHoleRadius = 50f;
    private float mRotationAngle = 270f;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;
    private int mCenterTextColor = Color.BLACK;
    private Typeface mCenterTextTypeface;
    private boolean mDrawEntryLabels = true;
    /** The circle of the last drawing, for the hit test. */
    private float mCx, mCy, mRadius;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) { mHoleRadius = percent; }
    /** In degrees, 0 at three o'clock. */
    public void setRotationAngle(float angle) { mRotationAngle = angle; }
    public void setCenterText(CharSequence text) { mCenterText = text; invalidate(); }
    /** In dp. */
    public void setCenterTextSize(float size) { mCenterTextSize = size; }
    public void setCenterTextColor(int color) { mCenterTextColor = color; }
    public void setCenterTextTypeface(Typeface tf) { mCenterTextTypeface = tf; }
    public void setDrawEntryLabels(boolean enabled) { mDrawEntryLabels = enabled; }
    /** The pie does not turn here, and there is no shaded ring round the hole. */
    public void setRotationEnabled(boolean enabled) { }
    public void setTransparentCircleRadius(float percent) { }

    private float total(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getValue();
        return total;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        float dp = dp(), total = total(set), valueSize = set.getValueTextSize() * dp;
        mCx = area.centerX();
        mCy = area.centerY();
        mRadius = Math.min(area.width(), area.height()) / 2f - 2 * valueSize;
        RectF oval = new RectF(mCx - mRadius, mCy - mRadius, mCx + mRadius, mCy + mRadius);
        float angle = mRotationAngle;
        for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / total * 360f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            // The gap is a white outline drawn over each slice, not a cut between slices as in the
            // library, so it shows white on any background.
            if (set.getSliceSpace() > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(set.getSliceSpace() * dp);
                mPaint.setColor(Color.WHITE);
                canvas.drawArc(oval, angle, sweep, true, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            }
            double mid = Math.toRadians(angle + sweep / 2f);
            float r = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE ? mRadius + valueSize : mRadius * 0.75f;
            float tx = mCx + (float) (r * Math.cos(mid)), ty = mCy + (float) (r * Math.sin(mid));
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(valueSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(formatValue(e.getValue(), e, 0), tx, ty, mPaint);
            // Labels are drawn in black like the values, while the library's default entry label
            // colour is white.
            if (mDrawEntryLabels && e.getLabel() != null) canvas.drawText(e.getLabel(), tx, ty + valueSize, mPaint);
            angle += sweep;
        }
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mCx, mCy, mRadius * mHoleRadius / 100f, mPaint);
        mPaint.setColor(mCenterTextColor);
        mPaint.setTextSize(mCenterTextSize * dp);
        mPaint.setTypeface(mCenterTextTypeface);
        canvas.drawText(String.valueOf(mCenterText), mCx, mCy + mCenterTextSize * dp / 3f, mPaint);
        mPaint.setTypeface(null);
    }

    /** The slice under the point, its index as x. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mRadius <= 0) return null;
        float dist = (float) Math.hypot(x - mCx, y - mCy);
        if (dist > mRadius || dist < mRadius * mHoleRadius / 100f) return null;
        PieDataSet set = mData.getDataSet();
        float angle = (float) Math.toDegrees(Math.atan2(y - mCy, x - mCx)) - mRotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float total = total(set), start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            start += set.getEntryForIndex(i).getValue() / total * 360f;
            if (angle < start) return new Highlight(i, 0, -1);
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        int i = (int) h.getX();
        PieDataSet set = mData.getDataSet();
        return i >= 0 && i < set.getEntryCount() ? set.getEntryForIndex(i) : null;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(String.valueOf(set.getEntryForIndex(i).getLabel()));
            colors.add(set.getColor(i));
        }
    }
}
