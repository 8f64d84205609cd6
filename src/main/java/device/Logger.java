/*
 * Every method follows one pattern: it compares its level's priority with the constant logLevel,
 * then passes the message to the matching android.util.Log call. Example: if logLevel is Log.INFO,
 * which is 4, debug (3) writes nothing while warn (5) is written.
 */
package device;

import android.util.Log;

import app.conversion.LogSettings;

/**
 * Writes the SDK's log lines to android.util.Log under one tag. Each line is written only when
 * its level is at or above LogSettings.logLevel.
 */
public final class Logger implements LogSettings {

    private static final String TAG = "AdcSdk";

    public static void debug(String msg) {
        if (LogLevel.DEBUG.getLevel() >= logLevel) {
            // String.valueOf turns a null message into the text null rather than passing null to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (LogLevel.INFO.getLevel() >= logLevel) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (LogLevel.WARN.getLevel() >= logLevel) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (LogLevel.ERROR.getLevel() >= logLevel) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * Written at the error level, with the stack trace of the throwable.
     */
    public static void exception(String msg, Throwable t) {
        if (LogLevel.ERROR.getLevel() >= logLevel) {
            Log.e(TAG, String.valueOf(msg), t);
        }
    }
}
