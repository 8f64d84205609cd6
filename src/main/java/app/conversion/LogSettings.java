package app.conversion;

import device.LogLevel;

/**
 * This is the interface for declaring some constants such
 * as the log level.
 */
public interface LogSettings {
	
	/** The log Level. */
	public static final int logLevel = LogLevel.ERROR.getLevel();
}
