package com.garbemex.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.garbemex.classes.QCHelper;

import java.util.ArrayList;

/**
 * The large photo of QCImagesAct. While QCHelper.DrawStarted a finger draws lines in
 * QCHelper.mColor; while QCHelper.DrawTextStarted a touch places QCHelper.txtToDraw there. Both
 * are drawn over the photo in onDraw, so the drawing cache that Save reads holds them.
 */
public class TouchView extends ImageView {
	private ArrayList<Path> Paths = new ArrayList<Path>();
	private ArrayList<Integer> PathColors = new ArrayList<Integer>();
	private ArrayList<String> Texts = new ArrayList<String>();
	private ArrayList<float[]> TextPoints = new ArrayList<float[]>();
	private ArrayList<Integer> TextColors = new ArrayList<Integer>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(4);
		mPaint.setTextSize(24);
	}

	public void ClearScreen() {
		Paths.clear();
		PathColors.clear();
		Texts.clear();
		TextPoints.clear();
		TextColors.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < Paths.size(); i++) {
			mPaint.setColor(PathColors.get(i));
			canvas.drawPath(Paths.get(i), mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < Texts.size(); i++) {
			mPaint.setColor(TextColors.get(i));
			canvas.drawText(Texts.get(i), TextPoints.get(i)[0], TextPoints.get(i)[1], mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (QCHelper.DrawStarted) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Path path = new Path();
				path.moveTo(x, y);
				Paths.add(path);
				PathColors.add(QCHelper.mColor);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE && Paths.size() > 0) {
				Paths.get(Paths.size() - 1).lineTo(x, y);
			}
			invalidate();
			return true;
		}
		if (QCHelper.DrawTextStarted) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Texts.add(QCHelper.txtToDraw);
				TextPoints.add(new float[] { x, y });
				TextColors.add(QCHelper.mColor);
				invalidate();
			}
			return true;
		}
		// Outside the two modes the long press for the Delete menu must still reach the view.
		return super.onTouchEvent(event);
	}
}
