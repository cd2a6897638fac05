package org.dalmeren.evnetlistener;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

public class ListItemOnClickFactory {
	
	/**
	 * Wraps listener with a position given by the caller and the ViewGroup parent.
	 */
	public static ListItemOnClickListener newInstance(OnClickListener listener,int position,ViewGroup parent){
		return new ListItemOnClickListener(listener,position,parent);
	}
	
	/**
	 * 自動的に位置を検出するリスナ
	 */
	public static OnClickListener newInstanceClickScanner(OnClickListener listener){
		// The returned listener finds the clicked item's position itself by walking the view's
		// parents.
		return new ListItemOnClickScanner(listener);
	}
	
}
