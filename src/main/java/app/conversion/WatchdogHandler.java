package app.conversion;

import android.os.Handler;
import android.os.Message;

/**
 * sendPending() then sending next message if the checking is running
 */
final class WatchdogHandler extends Handler {
	
	/**
	 * Each tick reschedules itself only while the watchdog is running, under the code (100) that
	 * ConversionWatchdog.stop removes.
	 */
	@Override
	public final void handleMessage(Message msg) {
		if (ConversionWatchdog.running) {
			ConversionWatchdog.sendPending();
			ConversionWatchdog.handler.sendMessageDelayed(obtainMessage(100), ConversionWatchdog.interval);
		}
	}
}
