/*
 * Activity whose main method builds a CerberusAPI from itself and "1", then starts it.
 */
package org.dalmeren.event.collection;

import android.app.Activity;

import org.dalmeren.index.CerberusAPI;

public class Test extends Activity{
	
	public void main(String[] args) {
		System.out.println();
		new CerberusAPI(this,"1").start();
	}
}
