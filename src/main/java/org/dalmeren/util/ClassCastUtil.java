package org.dalmeren.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class ClassCastUtil {
	/**
	 * The Resources of the given context, which name the ids of its views and menu items.
	 */
	public static Resources getResource(Context context){
		return context.getResources();
	}

	/**
	 * The entry name of the view's id resource, or "" for a view without an id.
	 */
	public static String getEntryName(View v){
		// An id set in code that names no resource makes getResourceEntryName throw
		// Resources.NotFoundException.
		return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
	}
}
