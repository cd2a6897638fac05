package org.dalmeren.evnetlistener;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

public class ListItemOnClickFactory {
	
	/**
	 * Wraps clt with a position number given by the caller and the ViewGroup vg.
	 */
	public static ListItemOnClickListener newInstance(OnClickListener clt,int number,ViewGroup vg){
		return new ListItemOnClickListener(clt,number,vg);
	}
	
	/**
	 * 自動的に位置を検出するリスナ
	 */
	public static OnClickListener newInstanceClickScanner(OnClickListener clt){
		// The returned listener finds the clicked item's position itself by walking the view's
		// parents.
		return new ListItemOnClickScanner(clt);
	}
	
}
