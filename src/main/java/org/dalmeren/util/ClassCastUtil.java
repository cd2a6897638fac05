package org.dalmeren.util;

import android.content.Context;
import android.content.res.Resources;

public class ClassCastUtil {
	/**
	 * The Resources of the given context, which name the ids of its views and menu items.
	 */
	public static Resources getResource(Context context){
		return context.getResources();
	}
}
