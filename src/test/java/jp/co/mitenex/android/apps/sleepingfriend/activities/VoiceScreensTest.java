/*
 * Robolectric tests that drive RelaxActivity and SleepingActivity through their buttons, let time
 * pass with AppTestSupport.idle, and then check view state, the play history table and the sound
 * list table. Every test starts with AppSettings resources reset and the default locale forced to
 * English, and tearDown puts the saved locale back. The subtitle test depends on this because it
 * switches the locale itself. Clock checks read the shown time back from RelaxActivity's
 * digitViews and poll with real sleeps, because the clock moves with wall-clock time rather than
 * with the idled looper.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.mitenex.android.apps.sleepingfriend.database.PlayHistoryTable;
import jp.co.mitenex.android.apps.sleepingfriend.database.SoundInfo;
import jp.co.mitenex.android.apps.sleepingfriend.database.SoundListTable;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.MediaType;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.VoicePlayer;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Relax and Sleeping screens and the sound database (GUIDE jobs 3 and 4). */
@RunWith(RobolectricTestRunner.class)
public class VoiceScreensTest {
	private Application app;
	/**
	 * The default locale from before setUp, restored in tearDown so that the English forced here
	 * does not carry over into other test classes.
	 */
	private Locale locale;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		locale = Locale.getDefault();
		Locale.setDefault(Locale.ENGLISH);
		// resetResources must report success, otherwise the test fails before any screen is built.
		assertTrue(AppSettings.getInstance(app).resetResources());
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	@Test
	public void relaxClockFollowsTimeAndItsVoiceLocksTheScreenAndIsRecorded() throws Exception {
		AlarmPlayer alarm = AlarmPlayer.getInstance(app);
		// The alarm is scheduled two minutes ahead so that the shadow AlarmManager holds a pending
		// alarm once RelaxActivity has been set up.
		alarm.setScheduled(true);
		SettingsAlarmTest.setAlarmMinutesFromNow(alarm, 2);
		RelaxActivity relax = Robolectric.buildActivity(RelaxActivity.class).setup().get();
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		// Passing null as the time to avoid accepts the first complete reading.
		String shown = waitForClock(relax, null);
		// clockNear lets the screen lag the real clock by up to two seconds, since it may not have
		// ticked yet.
		assertTrue(shown, clockNear(shown));
		assertNotEquals(shown, waitForClock(relax, shown)); // the seconds move on

		relax.findViewById(R.id.relax_sound_btn).performClick();
		AppTestSupport.idle(0);
		assertFalse(relax.findViewById(R.id.relax_sound_btn).isEnabled());
		assertFalse(relax.findViewById(R.id.relax_next_btn_).isEnabled());
		// While the voice plays, the first digit must be drawn at image alpha 25 on the 0 to 255
		// scale.
		assertEquals(25, ((ImageView) relax.digitViews.get(0)).getImageAlpha());
		// After SOUND_MS the voice is expected to have ended, the button is enabled again, and
		// exactly one TALK row is in the play history.
		AppTestSupport.idle(AppTestSupport.SOUND_MS);
		assertTrue(relax.findViewById(R.id.relax_sound_btn).isEnabled());
		ArrayList<SoundInfo> history = new PlayHistoryTable(app).getPlayHistory();
		assertEquals(1, history.size());
		assertEquals(MediaType.TALK, history.get(0).getMode());

		relax.findViewById(R.id.relax_next_btn_).performClick();
		assertEquals(SleepingActivity.class.getName(),
				shadowOf(relax).getNextStartedActivity().getComponent().getClassName());
		relax.finish();
	}

	@Test
	public void relaxDestroyedWithoutFinishStopsItsClock() throws Exception {
		ActivityController<RelaxActivity> controller = Robolectric.buildActivity(RelaxActivity.class).setup();
		RelaxActivity relax = controller.get();
		waitForClock(relax, null);
		controller.pause().stop().destroy(); // as the system does on a configuration change
		AppTestSupport.idle(0);
		// Digits read after destroy must be unchanged 1.5 seconds later. That is longer than one
		// second, so a clock task still running would have changed at least the seconds digit.
		String shown = shownDigits(relax);
		Thread.sleep(1500);
		AppTestSupport.idle(0);
		assertEquals(shown, shownDigits(relax));
	}

	@Test
	public void sleepingHidesItsButtonsWhileItsVoicePlaysAndRecordsIt() {
		SleepingActivity sleeping = Robolectric.buildActivity(SleepingActivity.class).setup().get();
		sleeping.findViewById(R.id.button_cvs).performClick();
		AppTestSupport.idle(0);
		// All four views must be INVISIBLE rather than GONE while the voice plays.
		assertEquals(View.INVISIBLE, sleeping.findViewById(R.id.button_cvs).getVisibility());
		assertEquals(View.INVISIBLE, sleeping.findViewById(R.id.button_back).getVisibility());
		assertEquals(View.INVISIBLE, sleeping.findViewById(R.id.button_cvs_label).getVisibility());
		assertEquals(View.INVISIBLE, sleeping.findViewById(R.id.button_back_label).getVisibility());
		AppTestSupport.idle(AppTestSupport.SOUND_MS);
		assertEquals(View.VISIBLE, sleeping.findViewById(R.id.button_cvs).getVisibility());
		assertEquals(View.VISIBLE, sleeping.findViewById(R.id.button_cvs_label).getVisibility());
		assertEquals(View.VISIBLE, sleeping.findViewById(R.id.button_back_label).getVisibility());
		ArrayList<SoundInfo> history = new PlayHistoryTable(app).getPlayHistory();
		assertEquals(1, history.size());
		assertEquals(MediaType.SLEEP, history.get(0).getMode());
	}

	@Test
	public void subtitleShowsTheVoicesTextOnlyWhenOnAndNotInJapanese() {
		AlarmPlayer.getInstance(app).setSubtitleOn(true);
		SleepingActivity sleeping = Robolectric.buildActivity(SleepingActivity.class).setup().get();
		// playVoice is called directly instead of through a click, so the subtitle can be read at
		// once.
		SleepingActivity.playVoice(sleeping);
		assertEquals(View.VISIBLE, sleeping.subTitleView.getVisibility());
		String text = sleeping.subTitleView.getText().toString();
		assertTrue(text, text.length() > 0);

		// With subtitles on, a Japanese default locale must hide the subtitle (GONE) on the next
		// play.
		Locale.setDefault(Locale.JAPANESE);
		// Idling SOUND_MS between plays lets the previous voice run out before playVoice is called
		// again.
		AppTestSupport.idle(AppTestSupport.SOUND_MS);
		SleepingActivity.playVoice(sleeping);
		assertEquals(View.GONE, sleeping.subTitleView.getVisibility());

		// Back in English with subtitles off, the subtitle must still be GONE, so both conditions
		// are needed to show it.
		Locale.setDefault(Locale.ENGLISH);
		AlarmPlayer.getInstance(app).setSubtitleOn(false);
		AppTestSupport.idle(AppTestSupport.SOUND_MS);
		SleepingActivity.playVoice(sleeping);
		assertEquals(View.GONE, sleeping.subTitleView.getVisibility());
	}

	@Test
	public void characterListHoldsTheFreeVoicesAndKeepsAnUnboughtPaidOneOut() {
		SoundListTable list = SoundListTable.getInstance(app);
		assertEquals(5, list.findSounds(MediaType.TALK).size());
		SQLiteDatabase db = list.getWritableDatabase();
		list.onUpgrade(db, 1, 2); // a new database version rebuilds the list
		assertEquals(5, list.findSounds(MediaType.TALK).size());
		// A seven-column row with mode "talk" is inserted, yet findSounds must leave its file name
		// out, so the query selects on more than the mode column.
		db.execSQL("insert into sound_list values(?,?,?,?,?,?,?)",
				new Object[] {61, 61, "tomoya1", "talk", "a", "b", "talk_90.mp3"});
		assertFalse(list.findSounds(MediaType.TALK).contains("talk_90.mp3"));
		list.close();
	}

	@Test
	public void randomVoiceRepeatsTheOneBeforeOnlyWhenItIsTheOnlyOne() {
		VoicePlayer player = new VoicePlayer(app);
		String last = null;
		// With several sleep voices in the list, twenty draws must never give the same file twice
		// in a row; the first draw is compared against null.
		for (int i = 0; i < 20; i++) {
			String file = player.playRandomMedia(MediaType.SLEEP);
			assertNotEquals(last, file);
			last = file;
		}
		SoundListTable list = SoundListTable.getInstance(app);
		// Deleting every sleep row except sleep_06.mp3 leaves one candidate, which must then be
		// returned on consecutive calls even though it repeats.
		list.getWritableDatabase().execSQL("delete from sound_list where mode=? and filename<>?",
				new Object[] {"sleep", "sleep_06.mp3"});
		list.close();
		assertEquals("sleep_06.mp3", player.playRandomMedia(MediaType.SLEEP));
		assertEquals("sleep_06.mp3", player.playRandomMedia(MediaType.SLEEP));
	}

	/** Waits for the clock task to show a time other than the given one; returns it as HHMMSS. */
	private static String waitForClock(RelaxActivity relax, String other) throws InterruptedException {
		// Up to 300 rounds of idle plus a 10 ms sleep, about three seconds of wall time, before
		// the test fails.
		for (int tries = 0; tries < 300; tries++) {
			AppTestSupport.idle(0);
			String shown = shownDigits(relax);
			// null means some digit had no drawable yet, so the time is not fully shown.
			if (shown != null && !shown.equals(other)) {
				return shown;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("clock did not change from " + other);
	}

	/**
	 * Maps each image's source resource id to its index in digitDrawables, and that index is the
	 * digit; for example, the ids at indexes 1,2,3,4,5,6 give "123456". It returns null as soon as
	 * any view lacks a drawable, and an id matching no entry appends nothing, which gives a
	 * shorter string.
	 */
	private static String shownDigits(RelaxActivity relax) {
		StringBuilder digits = new StringBuilder();
		for (Object view : relax.digitViews) {
			ImageView image = (ImageView) view;
			if (image.getDrawable() == null) {
				return null;
			}
			int resId = shadowOf(image.getDrawable()).getCreatedFromResId();
			for (int d = 0; d < relax.digitDrawables.length; d++) {
				if (relax.digitDrawables[d] == resId) {
					digits.append(d);
				}
			}
		}
		return digits.toString();
	}

	/**
	 * Accepts the current time and the two seconds before it, as 24-hour HHMMSS. At 09:05:02 it
	 * matches 090502, 090501 or 090500. Calendar.add carries across minutes, hours and days, so at
	 * 00:00:00 it also accepts 235959.
	 */
	private static boolean clockNear(String shown) {
		Calendar now = Calendar.getInstance();
		for (int back = 0; back < 3; back++) {
			String text = String.format("%02d%02d%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
					now.get(Calendar.SECOND));
			if (text.equals(shown)) {
				return true;
			}
			now.add(Calendar.SECOND, -1);
		}
		return false;
	}
}
