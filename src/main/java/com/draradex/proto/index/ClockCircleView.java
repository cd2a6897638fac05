/*
 * Draws a small disc with a pie slice that starts at the top and sweeps clockwise by the value
 * given to setValue, in degrees. setValue stores the value, and onDraw turns it into a sweep
 * through a DecelerateInterpolator. Measurement asks for 400 pixels plus padding on each axis
 * unless the parent fixes the size. The disc keeps a radius of 20 pixels whatever the measured
 * size and stays centered. Each measuring, drawing and setValue call is timed into a
 * MethodTraceDumpList record.
 */
package com.draradex.proto.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.draradex.proto.lib.Globallib;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

public class ClockCircleView extends View {
	Context mCtx;
	Paint paintBackground;
	Paint paintCircle1;
	/**
	 * Used only for measuring: the wanted size is 2 * 200 = 400 plus padding. Drawing uses radius
	 * instead.
	 */
	private int radiusOuter = 200;
	private int radius;

	/**
	 * Sweep of the slice in degrees, as set by setValue; 0 draws no slice.
	 */
	private int targetValue1;
	/**
	 * Progress toward targetValue1. onDraw divides it by targetValue1 to get the fraction it
	 * interpolates.
	 */
	private int currentValue1;
	private DecelerateInterpolator interpolator;
	
	public ClockCircleView(Context context) {
		super(context);

		// All three constructors set the same starting values and then call init, so a view made
		// from XML or from code begins with no slice.
		radius = 20;
		targetValue1 = 0;
		currentValue1 = 0;

		init(context);
	}

	public ClockCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		radius = 20;
		targetValue1 = 0;
		currentValue1 = 0;

		init(context);
	}

	public ClockCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		radius = 20;
		targetValue1 = 0;
		currentValue1 = 0;

		init(context);
	}

	/**
	 * Creates the two fill paints and the interpolator once here rather than on each frame. Colors
	 * come from Globallib.hex2Rgb: the first paint is for the disc, the second for the slice.
	 */
	private void init(Context context) {
		mCtx = context;

		paintBackground = new Paint();
		paintBackground.setColor(Globallib.hex2Rgb("#C1C1C1"));
		paintBackground.setAntiAlias(true);
		paintBackground.setStyle(Paint.Style.FILL);

		paintCircle1 = new Paint();
		paintCircle1.setColor(Globallib.hex2Rgb("#4A596C"));
		paintCircle1.setAntiAlias(true);
		paintCircle1.setStyle(Paint.Style.FILL);
		
		interpolator = new DecelerateInterpolator();
	}

	private int measureHeight(int measureSpec) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		int result = 0;
		// EXACTLY takes the parent's size. AT_MOST caps 400 plus padding at that size, and
		// UNSPECIFIED takes 400 plus padding. With padding 10 at top and bottom under AT_MOST 300,
		// the result is min(420, 300) = 300.
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;

		} else {
			result = 2 * radiusOuter + getPaddingTop() + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
				mc.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(mc); return result;
			}
		}
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
		return result;
	}

	private int measureWidth(int measureSpec) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;

		} else {
			// Same rule as measureHeight, using left and right padding. For example, UNSPECIFIED
			// with padding 8 on each side gives 416.
			result = 2 * radiusOuter + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
				mc.put("end_timestamp", System.currentTimeMillis());
				MethodTraceDumpList.getInstance().add(mc); return result;
			}
		}
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		super.onDraw(canvas);

		// 描画する図の中心座標
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		// The bottom edge cy - radius + 2 * radius equals cy + radius, so the rectangle is the
		// square around the disc. In a 200 by 200 view it runs from 80 to 120 on both axes.
		RectF rectf = new RectF(cx - radius, cy - radius, cx + radius, cy - radius + 2 * radius);

		float _value = 0f;
		if(interpolator != null && targetValue1 != 0){
			// After setValue the ratio is currentValue1 / targetValue1 = 1, and
			// DecelerateInterpolator maps 1 to 1, so the full sweep is drawn. A target of 0
			// draws no sweep.
			_value = interpolator.getInterpolation(((float)currentValue1 / (float)targetValue1));
		}
		
		// 背景を描画
		canvas.drawCircle(cx, cy, radius, paintBackground);
		// Starts at -90 degrees, the top, and sweeps clockwise by targetValue1 times the fraction,
		// so setValue(90) draws a quarter slice. Canvas draws the whole oval for sweeps of 360 or
		// more.
		canvas.drawArc(rectf, -90, (float) targetValue1 * _value, true, paintCircle1);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		// Width and height are measured separately, so the view need not be square; the disc stays
		// centered either way.
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Leaves currentValue1 equal to targetValue1, so the next onDraw draws the full sweep at once.
	 * Nothing here asks for a redraw.
	 */
	public void setValue(int value1){
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		
		currentValue1 = 0;
		this.targetValue1 = value1;
		this.currentValue1 = targetValue1;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}
	
}
