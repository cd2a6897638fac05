/*
 * Small static helpers used across the app: hex colour parsing, an integer check, the number
 * typeface and the shared action bar look. None of them keeps state between calls. Each builds a
 * trace map with names read from the current stack trace, the thread id, the stack depth and the
 * start time, then adds it to MethodTraceDumpList after setting the end time, so a call that
 * throws leaves no record.
 */
package com.draradex.proto.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.actionbarsherlock.app.ActionBar;
import com.draradex.proto.R;

import java.util.HashMap;
import java.util.Map;

import org.dalmeren.profile.method.MethodTraceDumpList;

public class Globallib {
	
	/**
	 * Expects "#RRGGBB": the characters after '#' are read in pairs as hex, e.g. "#87DD00" gives
	 * rgb(135, 221, 0). Shorter strings throw StringIndexOutOfBoundsException, non-hex digits
	 * NumberFormatException, and only the first three pairs are read, so a trailing alpha pair is
	 * ignored.
	 */
	public static int hex2Rgb(String colorStr) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        // Each substring holds exactly two characters, so valid hex digits always give a component
        // from 0 to 255.
        int returndata = Color.rgb(Integer.valueOf( colorStr.substring( 1, 3 ), 16 ),
				Integer.valueOf( colorStr.substring( 3, 5 ), 16 ),
				Integer.valueOf( colorStr.substring( 5, 7 ), 16 ));
        method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
        return returndata;
	}
	
	/**
	 * Returns true when parseInt accepts the whole string: an optional leading + or - followed by
	 * decimal digits within int range. Spaces, an empty string, null and values past 2147483647,
	 * such as "2147483648", all give false.
	 */
	public static boolean isInteger( String input )  
	{  
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
	    try  
	    {  
	       // The parsed value is discarded; only whether parsing succeeds matters.
	       Integer.parseInt( input );  
	       // Both the success and the failure path add the trace record before returning, so every
	       // call is logged once.
	       method_trace.put("end_timestamp",System.currentTimeMillis());
	       MethodTraceDumpList.getInstance().add(method_trace);
	       return true;  
	    }  
	    catch( NumberFormatException e )  
	    {  
	       method_trace.put("end_timestamp",System.currentTimeMillis());
	        MethodTraceDumpList.getInstance().add(method_trace);
	    	return false;  
	    }  
	}
	
	/**
	 * Loads the wide number font from the assets folder on every call. Nothing here keeps the
	 * Typeface, so callers that reuse it must hold on to it themselves.
	 */
	public static Typeface numberfont(Context c) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        Typeface returndata = Typeface.createFromAsset(c.getAssets(), "fonts/novecentowide-normal.otf");
        method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
        return returndata;
	}
	
	/**
	 * Applies the common action bar look: the actionbar_bar drawable as background, the logo
	 * resource, and no title text. The Context is needed only to reach the resources for the
	 * background drawable.
	 */
	public static void setActionbar(ActionBar actionbar, Context c) {
		int method_trace_key = MethodTraceDumpList.nextValue();
        Map<String,Object> method_trace = new HashMap<String,Object>();
        method_trace.put("tree_key", method_trace_key);
        method_trace.put("class_name",Thread.currentThread().getStackTrace()[2].getClassName());
        method_trace.put("method_name",Thread.currentThread().getStackTrace()[2].getMethodName());
        method_trace.put("start_timestamp",System.currentTimeMillis());
        method_trace.put("tId",Thread.currentThread().getId());
        method_trace.put("tLength",Thread.currentThread().getStackTrace().length);
        method_trace.put("parent",Thread.currentThread().getStackTrace()[3].getMethodName());
        actionbar.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.actionbar_bar));
		actionbar.setLogo(R.drawable.logo);
		actionbar.setDisplayShowTitleEnabled(false);
		method_trace.put("end_timestamp",System.currentTimeMillis());
        MethodTraceDumpList.getInstance().add(method_trace);
	}
}
