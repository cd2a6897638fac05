package com.draradex.proto;

import com.draradex.proto.lib.Allot;

import java.util.Calendar;

/** Dates relative to today, so that the tests never go stale. */
public final class Days {

	private Days() {
	}

	/** Today moved by offset days. */
	public static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		// Calendar.DATE rolls over month and year ends, so -5 early in a month lands in the month
		// before.
		c.add(Calendar.DATE, offset);
		return c;
	}

	/** A date as the yyyyMMdd int that the app stores (Allot.sdf). */
	public static int ymd(Calendar c) {
		return Integer.parseInt(Allot.sdf.format(c.getTime()));
	}

	/** Today moved by offset days, as the app stores it. */
	public static int date(int offset) {
		return ymd(day(offset));
	}
}
