package app.conversion;

import android.os.Handler;
import android.os.Message;

import app.conversion.controller.ConversionController;
import device.AdTracker;
import device.Logger;

/**
 * This class sends pending conversions to the server.
 */
public final class ConversionWatchdog {
	/** The timer interval in ms */
	static final int interval = AdTracker.getConversionTimerInterval() * 1000;
		
	/** switch for the watchdog*/
	static boolean running = true;
	
	/** The handler for making the thread working */
	static Handler handler = new WatchdogHandler();
	
	/**
	 * Starts conversion checking.
	 */
	public static void start() {
		// The first tick fires one full interval after start, not immediately.
		Logger.info("AdcConversionSendWatchdog start.");
		ConversionWatchdog.running = true;
		final Message msg = new Message();
		msg.what = 100;
		handler.sendMessageDelayed(msg,interval);
	}
	
	/**
	 * Stops conversion checking.
	 */
	public static void stop() {
		Logger.info("AdcConversionSendWatchdog stop.");
		// Clearing running makes WatchdogHandler drop its next tick instead of rescheduling, and
		// pending conversions are flushed once on stop.
		ConversionWatchdog.running = false;
		handler.removeMessages(100);
		sendPending();
	}
	
	/**
	 * Sends all the pending conversion to the server
	 */
	static void sendPending() {
		// Without network this does nothing, and records stay stored for a later pass.
		if (AdTracker.isNetworkConnected()) {
			ConversionController.sendAll();
		}
	}
}
