/*
 * Draws one calendar cell as an Android View. onDraw paints the background, chosen by isToday,
 * then a hairline border, then the day text centred on the cell. Only when the count text is
 * non-empty does it add a band along the bottom carrying that text. Callers set the cell up
 * through the setters, which store a value or change one of the six Paint objects built in the
 * constructor. None of the setters calls invalidate, so changes show at the next draw. Every
 * method but the constructor also builds a timing record and adds it to MethodTraceDumpList when
 * the body finishes.
 */
package com.draradex.proto.cal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

/**
 * One cell of the month grid: a weekday name in the header row, or a day with its date and, below
 * it, the amount recorded for that day on a coloured band. Sizes and paddings are in pixels.
 */
public class Oneday extends View {

	/** Set by the calendar for the cell of today; the cell is then filled with the today colour. */
	public boolean isToday = false;

	/**
	 * Both texts start empty rather than null, so a cell drawn before any setter runs shows no day
	 * text and no count band.
	 */
	private String textDay = "";
	private String textActCnt = "";

	/**
	 * All six paints are made once in the constructor and changed in place by the setters, so
	 * onDraw allocates no Paint on each frame.
	 */
	private Paint textDayPaint;
	private Paint textActcntPaint;
	private Paint bgDayPaint;
	/**
	 * This paint starts white, like bgDayPaint, so setting isToday changes nothing visible until
	 * setBgTodayPaint gives it another colour.
	 */
	private Paint bgTodayPaint;
	private Paint bgActcntPaint;
	private Paint borderPaint;

	/**
	 * These pixel offsets are added to the positions onDraw computes. They all start at 0, which
	 * centres both texts horizontally.
	 */
	private int textDayTopPadding = 0;
	private int textDayLeftPadding = 0;
	private int textActcntTopPadding = 0;
	private int textActcntLeftPadding = 0;
	/**
	 * At the starting value of 0, bandTop equals the cell height. The band and the count text then
	 * fall at or below the bottom edge, and none of them shows until a height is set.
	 */
	private int actListRectHeight = 0;

	/**
	 * These date fields are only stored and read back; onDraw uses none of them, and dayOfWeek has
	 * a setter only.
	 */
	private int day;
	private int month;
	private int year;
	private int dayOfWeek;

	public Oneday(Context context) {
		super(context);

		// Anti-aliasing is turned on for the two text paints only; the fills and the border are
		// axis-aligned rectangles.
		textDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textDayPaint.setColor(Color.BLACK);
		// Text sizes are raw pixels, not scaled for screen density: 24 for the day text here and
		// 14 for the count below.
		textDayPaint.setTextSize(24);
		// CENTER alignment makes the x passed to drawText the middle of the text, which is why
		// onDraw passes width / 2 plus an offset.
		textDayPaint.setTextAlign(Paint.Align.CENTER);

		textActcntPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textActcntPaint.setColor(Color.BLACK);
		textActcntPaint.setTextSize(14);
		textActcntPaint.setTextAlign(Paint.Align.CENTER);

		bgDayPaint = new Paint();
		bgDayPaint.setColor(Color.WHITE);
		bgTodayPaint = new Paint();
		bgTodayPaint.setColor(Color.WHITE);
		bgActcntPaint = new Paint();
		bgActcntPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));

		borderPaint = new Paint();
		borderPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
		// STROKE draws only the outline, and with the default stroke width of 0 that outline is a
		// one-pixel hairline.
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Fills the cell with its background (the today colour when isToday), draws a thin border,
	 * the day text, and, when there is a count, the count band with the count on it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// This opens a trace record with a fresh key from MethodTraceDumpList. It also takes names
		// from frames 2 and 3 of the thread's stack trace, the thread id, the stack depth and a
		// start time. The end time is added and the record stored only at the end, so a body that
		// throws stores no record.
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// View's own onDraw draws nothing, so all the cell shows comes from the calls below. They
		// run in order, and each later one paints over the earlier ones.
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		// The whole cell is filled first, covering any earlier content. isToday is read here at
		// draw time, so a change to it shows only after a redraw.
		canvas.drawRect(0, 0, width, height, isToday ? bgTodayPaint : bgDayPaint);
		// The outline stops at width - 1 and height - 1, so its right and bottom edges land on the
		// last pixel column and row inside the view. For example, a 100 by 80 cell gets its border
		// on columns 0 and 99 and rows 0 and 79.
		canvas.drawRect(0, 0, width - 1, height - 1, borderPaint);

		// The point given is the centre of the text's baseline. In a 100 by 80 cell with zero
		// paddings it is (50, 40), so the glyphs sit just above the vertical middle rather than
		// across it.
		canvas.drawText(textDay, width / 2 + textDayLeftPadding, height / 2 + textDayTopPadding,
				textDayPaint);

		// A null or empty count draws neither the band nor the count text. Null has to be checked
		// because setTextActCnt stores whatever it is given.
		if (textActCnt != null && textActCnt.length() != 0) {
			// The band height is clamped to the cell. With a height of 80, a band of 30 starts at
			// y 50, while a band of 200 starts at 0 and covers the whole cell.
			int bandTop = height - Math.min(actListRectHeight, height);
			// The band starts one pixel in from the left and stops at width - 1 and height - 1,
			// keeping it inside the border's outline.
			canvas.drawRect(1, bandTop, width - 1, height - 1, bgActcntPaint);
			// The baseline is the band top plus the top padding plus the text size, so the padding
			// measures roughly from the band top to the top of the glyphs. With a band top of 50,
			// a padding of 2 and a size of 14, the baseline lands at 66.
			canvas.drawText(textActCnt, width / 2 + textActcntLeftPadding,
					bandTop + textActcntTopPadding + textActcntPaint.getTextSize(), textActcntPaint);
		}
		// The record is closed only here, after all drawing, so its duration covers the whole
		// draw, including the band.
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * The text drawn as the day: a weekday name in the header row, a day of month elsewhere.
	 */
	public void setTextDay(String value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The text is only stored; the cell shows it after the next invalidate, and onDraw draws
		// it as given.
		textDay = value;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	public String getTextDay() {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The field is copied into res first so the trace record can be closed before the value is
		// returned; the other getters do the same.
		String res = textDay;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
		return res;
	}

	/**
	 * The count drawn in the lower band; an empty text draws no band.
	 */
	public void setTextActCnt(String value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The value is stored as given, null included; onDraw treats null and "" alike and skips
		// the band for both.
		textActCnt = value;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	public String getTextActCnt() {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// This returns exactly what was last set, which may be null, with no default put in its
		// place.
		String res = textActCnt;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
		return res;
	}

	public void setTextDayColor(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The shared day paint is changed in place; this affects the day text only, never the
		// count text.
		textDayPaint.setColor(value);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Size in pixels.
	 */
	public void setTextDaySize(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The day text's baseline stays at the vertical middle plus the top padding whatever the
		// size, so a larger size makes the text grow upward from the middle.
		textDayPaint.setTextSize(value);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Offset of the day text's baseline from the cell's vertical middle; negative moves it up.
	 */
	public void setTextDayTopPadding(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The value is added to height / 2 in onDraw. In an 80-pixel-high cell, -10 moves the
		// baseline from y 40 to y 30.
		textDayTopPadding = value;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Offset of the day text's centre from the cell's horizontal middle; negative moves it left.
	 */
	public void setTextDayLeftPadding(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The value is added to width / 2. In a 100-pixel-wide cell, a value of 5 centres the day
		// text at x 55.
		textDayLeftPadding = value;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	public void setTextActcntColor(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// This colours the count text only; the band behind it keeps the colour from
		// setBgActcntPaint.
		textActcntPaint.setColor(value);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Size in pixels.
	 */
	public void setTextActcntSize(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// This also moves the count baseline, because onDraw adds the text size to it: going from
		// 14 to 20 lowers the baseline by 6 pixels.
		textActcntPaint.setTextSize(value);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Space between the top of the count band and the top of the count text.
	 */
	public void setTextActcntTopPadding(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The padding counts from the band top, not the cell top, so it keeps its meaning when the
		// band height changes.
		textActcntTopPadding = value;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Offset of the count's centre from the cell's horizontal middle.
	 */
	public void setTextActcntLeftPadding(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The value is added to width / 2, just like the day text's left padding, so the two texts
		// can be offset separately.
		textActcntLeftPadding = value;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Background colour of the cell.
	 */
	public void setBgDayPaint(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// This paint is used whenever isToday is false, including before any setter has run.
		bgDayPaint.setColor(value);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Background colour used instead of the day colour while isToday is set.
	 */
	public void setBgTodayPaint(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// This paint is read only while isToday is true; both this colour change and the flag
		// change need a redraw to show.
		bgTodayPaint.setColor(value);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Colour of the band behind the count.
	 */
	public void setBgActcntPaint(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The band colour starts as light grey from the constructor; the count text is drawn over
		// it.
		bgActcntPaint.setColor(value);
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	/**
	 * Height in pixels of the count band at the bottom of the cell, at most the cell's height.
	 */
	public void setActListRectHeight(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// No clamp is applied here. onDraw clamps the value to the current height on every draw,
		// so a stored value larger than the cell still takes effect if the cell grows.
		actListRectHeight = value;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	public void setDay(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The value is only stored. The visible day text is set separately through setTextDay, so
		// this class does not keep the two in step.
		day = value;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	public int getDay() {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// This returns the last value given to setDay, or 0 if it was never called.
		int res = day;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
		return res;
	}

	/**
	 * Month as Calendar.MONTH counts it, January being 0.
	 */
	public void setMonth(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The value is stored as given, with no range check, so callers keep to the 0-based
		// Calendar.MONTH count.
		month = value;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	public int getMonth() {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// This returns the stored 0-based month unchanged; a caller showing it to a user adds 1.
		int res = month;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
		return res;
	}

	public void setYear(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The year is stored as given, with no range check.
		year = value;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}

	public int getYear() {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// This returns the last year set, or 0 if setYear was never called.
		int res = year;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
		return res;
	}

	/**
	 * Day of week as Calendar.DAY_OF_WEEK counts it, Sunday being 1.
	 */
	public void setDayOfWeek(int value) {
		int mcall_key = MethodTraceDumpList.nextValue();
		Map<String, Object> mc = new HashMap<String, Object>();
		mc.put("tree_key", mcall_key);
		mc.put("class_name", Thread.currentThread().getStackTrace()[2].getClassName());
		mc.put("method_name", Thread.currentThread().getStackTrace()[2].getMethodName());
		mc.put("start_timestamp", System.currentTimeMillis());
		mc.put("tId", Thread.currentThread().getId());
		mc.put("tLength", Thread.currentThread().getStackTrace().length);
		mc.put("parent", Thread.currentThread().getStackTrace()[3].getMethodName());
		// The value is stored as given, with no range check against the 1 to 7 of
		// Calendar.DAY_OF_WEEK.
		dayOfWeek = value;
		mc.put("end_timestamp", System.currentTimeMillis());
		MethodTraceDumpList.getInstance().add(mc);
	}
}
