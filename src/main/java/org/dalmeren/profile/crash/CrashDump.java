/*
 * Lazily creates one static raw HashMap on the first getInstance call and returns that same map
 * afterward.
 */
package org.dalmeren.profile.crash;

import java.util.HashMap;
import java.util.Map;

public class CrashDump {
	private static Map crashes;
	
	public static Map getInstance(){
		if(crashes == null){
			crashes = new HashMap();
		}
		return  crashes;
	}
}
