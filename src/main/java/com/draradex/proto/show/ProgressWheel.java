/*
 * Draws a ring-shaped progress view: setters store degrees, text, colour or width and call
 * invalidate(), and onDraw() then paints the rim, the clamped bar, the clamped over-bar and the
 * centred text from those fields. init() runs from every constructor and builds the four Paint
 * objects that onDraw() and the setters reuse afterwards. Each method other than the constructors
 * also fills a map of timing and call-stack data and appends it to MethodTraceDumpList on exit, so
 * every draw and every setter or getter call adds one record there.
 */
package com.draradex.proto.show;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draradex.proto.lib.Globallib;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

/**
 * A ring: a grey rim, a bar of progress degrees from twelve o'clock clockwise (360 is full), an
 * over-bar of overProgress degrees drawn upon it, and a text in the middle.
 */
public class ProgressWheel extends View {

	/**
	 * Bar sweep in degrees; values below 0 or above 360 are kept as given and are clamped only
	 * when drawn.
	 */
	private int progress = 0;
	/**
	 * Over-bar sweep in degrees, clamped the same way in onDraw(); because it is drawn after the
	 * bar, it covers the bar where the two overlap.
	 */
	private int overProgress = 0;
	/**
	 * Stroke width in pixels shared by the rim and the bar; only init() assigns it.
	 */
	private int barWidth;
	private int overBarWidth;
	/**
	 * Never null, because setText() turns null into an empty string, so measureText() in onDraw()
	 * always gets a string.
	 */
	private String text = "";

	private Paint rimPaint;
	private Paint barPaint;
	private Paint overBarPaint;
	private Paint textPaint;

	public ProgressWheel(Context context) {
		super(context);
		init(context);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Opens a trace record holding a key from MethodTraceDumpList, the class and method names
		// read from stack frames 2 and 3, the thread id, the stack depth and the start time; the
		// end time is added just before the record is appended.
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		float density = context.getResources().getDisplayMetrics().density;
		// Converts 8 density-independent units to pixels, truncating; at density 2.0 the bar is 16
		// px, and at 1.5 it is 12 px.
		barWidth = (int) (8 * density);
		// The over-bar starts as wide as the bar until setOverBarWidth() changes it.
		overBarWidth = barWidth;

		rimPaint = strokePaint(Globallib.hex2Rgb("#DDDDDD"), barWidth);
		barPaint = strokePaint(Globallib.hex2Rgb("#4A596C"), barWidth);
		overBarPaint = strokePaint(Globallib.hex2Rgb("#87DD00"), overBarWidth);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Globallib.hex2Rgb("#333333"));
		// 14 units scaled by density, so 28 px at density 2.0; setText() may replace this with an
		// absolute pixel size.
		textPaint.setTextSize(14 * density);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Builds an anti-aliased outline Paint of the given colour and width, so drawArc() with
	 * useCenter false draws a ring segment rather than a filled wedge.
	 */
	private Paint strokePaint(int color, int width) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
		return paint;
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
		// Content size inside the padding; the ring is centred in this area.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The radius reaches the middle of the stroke, so half of the widest stroke is kept free
		// on each side to hold the ring inside the view: with w=100, h=80 and 16 px strokes, r =
		// (80-16)/2 = 32, and the outer edge lies at 40, exactly half the height.
		float r = (Math.min(w, h) - Math.max(barWidth, overBarWidth)) / 2f;
		RectF bounds = new RectF(cx - r, cy - r, cx + r, cy + r);

		// A progress above 360 (more done than planned) is drawn as a full ring.
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// Starts at -90 degrees (twelve o'clock) and sweeps clockwise; a negative progress is
		// clamped to 0, so no bar is drawn.
		canvas.drawArc(bounds, -90, Math.max(0, Math.min(progress, 360)), false, barPaint);
		// Drawn after the bar so that it covers it; with progress 270 and overProgress 90, the
		// first quarter shows the over-bar colour and the next two quarters show the bar colour.
		canvas.drawArc(bounds, -90, Math.max(0, Math.min(overProgress, 360)), false, overBarPaint);
		// Centres the text horizontally by subtracting half its measured width from cx. Because
		// ascent() is negative, subtracting half of ascent plus descent lowers the baseline so the
		// glyph box sits in the middle; ascent -20 and descent 6 put the baseline at cy + 7.
		canvas.drawText(text, cx - textPaint.measureText(text) / 2,
				cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/** Degrees of the bar; 360 is a full ring. */
	public void setProgress(int progress) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// invalidate() schedules onDraw(), which reads the new value; the value itself is not
		// clamped here.
		this.progress = progress;
		invalidate();
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	public int getProgress() {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Returns the value as stored, which may lie outside 0 to 360.
		int returnVal = progress;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
		return returnVal;
	}

	/** Degrees of the over-bar, drawn from twelve o'clock upon the bar. */
	public void setOverProgress(int overProgress) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Stored unclamped like progress; onDraw() limits the drawn sweep to 0 to 360.
		this.overProgress = overProgress;
		invalidate();
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Sets the text in the middle. textSize is in pixels; -1 (any value below 1) keeps the current
	 * size.
	 */
	public void setText(String text, int textSize) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		this.text = text == null ? "" : text;
		// Sizes of 0 or less leave the paint unchanged, so either the density-based default from
		// init() or the last positive size stays in effect.
		if (textSize > 0)
			textPaint.setTextSize(textSize);
		invalidate();
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	public void setOverBarColor(int color) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Changes only the over-bar paint; the rim and bar colours are fixed in init().
		overBarPaint.setColor(color);
		invalidate();
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/** Width of the over-bar in pixels. */
	public void setOverBarWidth(int width) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// onDraw() reads this field when computing the radius, so a width above barWidth shrinks
		// the whole ring to keep the wider stroke inside the view.
		this.overBarWidth = width;
		overBarPaint.setStrokeWidth(width);
		invalidate();
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/** Width of the bar (and of the rim under it) in pixels. */
	public int getBarWidth() {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());

		// Always the value set in init(), 8 units times density in pixels, because no setter
		// changes it.
		int returnVal = barWidth;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
		return returnVal;
	}
}
