/*
 * ArrayList whose single-element add logs the element's toString before adding, so adding null
 * throws.
 */
package org.dalmeren.profile.drawtime;

import android.util.Log;

import java.util.ArrayList;

/**
 * 追加時にログを出力するArrayList実装
 *
 */
class FrameDrawTimeArrayList<E> extends ArrayList<E> {
	public boolean add(E e){
		Log.d("cerberus_draw",e.toString()+" add...");
		return super.add(e);
		
	}
}
