/*
 * Serializable key and value holder with getters only; nothing here assigns either field, so both
 * start null.
 */
package app.conversion.key;

import java.io.Serializable;

/**
 * A key and value pair.
 */
public final class AppIdentity implements Serializable {
	
	private String key = null;
	
	private String value = null;
	
	public final String getKey() {
		return this.key;
	}
	
	public final String getValue() {
		return this.value;
	}
}
