/*
 * Lazily creates one static list of draw-time record maps and returns that same list to every
 * caller.
 */
package org.dalmeren.profile.drawtime;

import android.util.Log;

import java.util.List;
import java.util.Map;

public class FrameDrawTimeDumpList {
	private static List<Map> instance;
	private FrameDrawTimeDumpList(){}
	public static List<Map> getInstance(){
		if(instance == null){
			instance = new FrameDrawTimeArrayList<Map>();
		}
		// Logs every stored record on each call, so the log grows with the list.
		Log.d("cerberus_draw", instance.toString() +" list...");
		return instance;
	}
}
