/*
 * Shared setup for the activity tests. reset runs before each test: it nulls the app's static
 * singletons and callback slots so that every test builds them from scratch. It also gives every
 * media source a fixed length so that playback finishes on the simulated clock.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the app keeps process-wide singletons that Robolectric does not reset between
 * tests, and Robolectric's MediaPlayer needs media info for every file the app hands it.
 */
final class AppTestSupport {
	/** Length that Robolectric's MediaPlayer gives every voice and alarm file. */
	static final int SOUND_MS = 1000;

	static void reset() {
		clear("jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings", "instance");
		clear("jp.co.mitenex.android.apps.sleepingfriend.utilities.SettingsManager", "instance");
		clear("jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer", "instance");
		clear("jp.co.mitenex.android.apps.sleepingfriend.activities.RelaxActivity", "instance");
		clear("jp.co.mitenex.android.apps.sleepingfriend.activities.SleepingActivity", "instance");
		clear("jp.co.mitenex.android.apps.sleepingfriend.activities.AlarmRingActivity", "isRinging");
		clear("app.conversion.AdcManager", "instance");
		clear("jp.co.mitenex.android.apps.sleepingfriend.activities.alarmTimeActivity", "callback");
		clear("jp.co.mitenex.android.apps.sleepingfriend.activities.alarmSelectSoundActivity", "callback");
		clear("jp.co.mitenex.android.apps.sleepingfriend.activities.alarmSelectSnoozActivity", "callback");
		// Every source gets a duration of SOUND_MS and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
	}

	static void clear(String className, String fieldName) {
		try {
			Field f = Class.forName(className).getDeclaredField(fieldName);
			f.setAccessible(true);
			// Only static fields can be cleared, since the target object is null; a primitive
			// boolean is set to false because null cannot be stored in it.
			f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
		} catch (ReflectiveOperationException e) {
			// A renamed class or field fails the test at once instead of leaving stale state
			// behind.
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper for the given time, as the device clock would pass. */
	static void idle(long ms) {
		// idleFor advances the fake clock and runs every task that falls due; idle(0) runs only
		// the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
