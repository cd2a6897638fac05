package org.dalmeren.profile.crash;

import java.util.HashMap;
import java.util.Map;

public class CrashDump {
	private static Map crashList;
	
	/**
	 * Created lazily on first call. The check is not synchronized.
	 */
	public static Map getInstance(){
		if(crashList == null){
			crashList = new HashMap();
		}
		return  crashList;
	}
}
