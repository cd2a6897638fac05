package org.dalmeren.profile.method;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared list of method trace maps (tree_key, class_name, method_name, start_timestamp, tId,
 * tLength, parent, end_timestamp). Traces come from the main thread and from the timer's thread,
 * so the list is synchronized; iterate it inside synchronized(list).
 */
public class MethodTraceDumpList {
	private static final List<Map> instance = Collections.synchronizedList(new ArrayList<Map>());
	/**
	 * Starts at 0 and increments before returning, so the first key is 1. It is atomic because
	 * both threads take keys.
	 */
	private static final AtomicInteger key = new AtomicInteger();

	private MethodTraceDumpList(){}

	/**
	 * The key of the next traced call, in call order.
	 */
	public static int nextValue(){
		return key.incrementAndGet();
	}

	public static List<Map> getInstance(){
		return instance;
	}
}
