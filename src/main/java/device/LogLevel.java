/*
 * Maps each SDK level to its Android priority, from VERBOSE (2) up to ERROR (6), so levels compare
 * as plain ints.
 */
package device;

import android.util.Log;

/**
 * The log levels of the SDK, with the priority numbers of android.util.Log.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR);

    private final int level;

    private LogLevel(int level) {
        this.level = level;
    }

    /**
     * Compared with LogSettings.logLevel: a line is written when its level is at or above it.
     */
    public int getLevel() {
        return level;
    }
}
