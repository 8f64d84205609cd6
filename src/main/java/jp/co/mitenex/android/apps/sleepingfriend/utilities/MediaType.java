/*
 * Names the two kinds of voice clip and maps each back from its lowercase string value.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MediaType {
	TALK("talk"),
	SLEEP("sleep");
	
	private static final Map byName;
	private String value;
	
	
	static{
		byName = new HashMap();
		for(final MediaType type : EnumSet.allOf(MediaType.class)){
			byName.put(type.toString(), type);
		}
	}

	private MediaType(String type){
		value = type;
	}
	
	public static MediaType fromValue(String value){
		// Matching ignores case, so "TALK" gives TALK; an unknown value gives null.
		return (MediaType)byName.get(value.toLowerCase());
	}
	
	public String toString(){
		return value;
	}
}
