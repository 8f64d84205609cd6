/*
 * Tests the settings screen, the time, sound and snooze pickers, and the alarm's scheduling and
 * ringing. setUp resets state, sets the default locale to English, which tearDown restores, and
 * resets the resources. setAlarmMinutesFromNow sets an alarm relative to the current time.
 * Scheduled trigger times are compared in whole minutes by dividing milliseconds by 60000, which
 * hides leftover seconds and milliseconds. Ringing is driven by firing the shadow AlarmManager's
 * alarm, or by calling AlarmReceiver directly, and then moving the looper clock.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.co.mitenex.android.apps.sleepingfriend.AlarmReceiver.AlarmReceiver;
import jp.co.mitenex.android.apps.sleepingfriend.component.PickerItems;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the three pickers and the alarm (GUIDE jobs 5, 6 and 7). */
@RunWith(RobolectricTestRunner.class)
public class SettingsAlarmTest {
	private Application app;
	private Locale locale;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		locale = Locale.getDefault();
		Locale.setDefault(Locale.ENGLISH);
		assertTrue(AppSettings.getInstance(app).resetResources());
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	/** Sets the alarm time to the given minutes from now; returns that time, seconds zeroed. */
	static Calendar setAlarmMinutesFromNow(AlarmPlayer alarm, int minutes) {
		// Adding minutes rolls the hour and date as needed; for example, 23:59 plus 2 gives 0:01.
		// Only the hour and minute are passed on, unpadded, as in "7:5", and the date is left to
		// the app's scheduling.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutes);
		at.set(Calendar.SECOND, 0);
		alarm.setAlarmTime(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		return at;
	}

	@Test
	public void settingsStoreTheTogglesSetTheVolumeAndShowWhatThePickersReturn() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SharedPreferences stored = app.getSharedPreferences("sfsettings", Context.MODE_PRIVATE);
		// Each toggle click flips one stored boolean. Three go from false to true, while the
		// subtitle toggle turns "sound_on" from true to false; the keys are spelled as the app
		// stores them.
		settings.findViewById(R.id.alarm_on_off_setting).performClick();
		settings.findViewById(R.id.snooze_on_off_setting).performClick();
		settings.findViewById(R.id.vibration_on_off_setting).performClick();
		settings.findViewById(R.id.subtitle_on_off_setting).performClick();
		assertTrue(stored.getBoolean("alarm_on", false));
		assertTrue(stored.getBoolean("snooz_on", false));
		assertTrue(stored.getBoolean("alarm_vibra", false));
		assertFalse(stored.getBoolean("sound_on", true));

		((SeekBar) settings.findViewById(R.id.volume_seek_setting)).setProgress(3);
		assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC));

		settings.findViewById(R.id.alarm_time_text).performClick();
		// Each picker screen is built from the Intent the settings screen started. Its back button
		// stores the choice, and the settings label then shows it followed by " >".
		alarmTimeActivity time = Robolectric.buildActivity(alarmTimeActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		time.timePicker.setTime(7, 5);
		time.findViewById(R.id.button_back).performClick();
		assertEquals("07:05 >", ((TextView) settings.findViewById(R.id.alarm_time_text)).getText().toString());
		// setTime(7, 5) is stored zero-padded as "07:05".
		assertEquals("07:05", AppSettings.getInstance(app).getAlarmTime());

		settings.findViewById(R.id.sound_type_text).performClick();
		alarmSelectSoundActivity sound = Robolectric.buildActivity(alarmSelectSoundActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		sound.soundPicker.setSelectedItem("pattern 2");
		sound.findViewById(R.id.button_back).performClick();
		assertEquals("pattern 2 >", ((TextView) settings.findViewById(R.id.sound_type_text)).getText().toString());
		// "pattern 2" is stored as index 1, counting from zero.
		assertEquals(1, AppSettings.getInstance(app).getPatternIndex().intValue());

		settings.findViewById(R.id.snooze_time_text).performClick();
		alarmSelectSnoozActivity snooze = Robolectric.buildActivity(alarmSelectSnoozActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		snooze.pickerView.setSelectedItem("7min");
		snooze.findViewById(R.id.button_back).performClick();
		assertEquals("7min >", ((TextView) settings.findViewById(R.id.snooze_time_text)).getText().toString());
		// The "7min" label is stored as 7 minutes.
		assertEquals(7, AppSettings.getInstance(app).getSnoozeMinutes());
	}

	@Test
	public void aWheelReleasedJustOffItsRowEasesBackAndStops() {
		alarmSelectSnoozActivity snooze = Robolectric.buildActivity(alarmSelectSnoozActivity.class).setup().get();
		View wheel = snooze.findViewById(R.id.pwv);
		// Drawing once on a 300 by 400 canvas gives the wheel a drawn frame before the touches
		// arrive.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
		wheel.draw(canvas);
		// a slow drag of four pixels up, then release
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 96, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 96, 0));
		// Fifty frames give the ease-back time to finish. After the invalidation flag is cleared,
		// one more draw must not request another frame.
		for (int frame = 0; frame < 50; frame++) {
			wheel.draw(canvas);
		}
		shadowOf(wheel).clearWasInvalidated();
		wheel.draw(canvas);
		assertFalse(shadowOf(wheel).wasInvalidated()); // no frame is asked for once it rests
		// A four-pixel drag is less than a row, so the wheel settles back on 2min instead of
		// moving.
		assertEquals("2min", snooze.pickerView.getSelectedItem());
	}

	@Test
	public void pickersStartAtTheStoredValuesAndTheSampleButtonPlaysTheAlarm() {
		AlarmPlayer alarm = AlarmPlayer.getInstance(app);
		alarm.setAlarmTime("6:45");
		alarm.setSnoozeMinutes(5);
		// The unpadded "6:45" comes back from the time picker padded as "06:45".
		assertEquals("06:45", Robolectric.buildActivity(alarmTimeActivity.class).setup().get().timePicker.getTime());
		assertEquals("5min", Robolectric.buildActivity(alarmSelectSnoozActivity.class).setup().get()
				.pickerView.getSelectedItem());
		// The Japanese locale stays set until tearDown, so the snooze picker and the sound picker
		// built next show Japanese labels.
		Locale.setDefault(Locale.JAPANESE);
		assertEquals("5分", Robolectric.buildActivity(alarmSelectSnoozActivity.class).setup().get()
				.pickerView.getSelectedItem());

		alarmSelectSoundActivity sound = Robolectric.buildActivity(alarmSelectSoundActivity.class).setup().get();
		assertEquals("其の壱", sound.soundPicker.getSelectedItem());
		View popup = sound.findViewById(R.id.msgPopup);
		// The sample button shows the popup while the alarm sound plays, and after one SOUND_MS
		// the popup is hidden again.
		sound.findViewById(R.id.button_shityou).performClick();
		AppTestSupport.idle(0);
		assertEquals(View.VISIBLE, popup.getVisibility());
		AppTestSupport.idle(AppTestSupport.SOUND_MS);
		assertEquals(View.INVISIBLE, popup.getVisibility());
	}

	@Test
	public void alarmRingsAtTheSetTimeClosesTheVoiceScreensAndItsButtonStopsIt() {
		AlarmPlayer alarm = AlarmPlayer.getInstance(app);
		alarm.setScheduled(true);
		alarm.setVibrate(true);
		Calendar expected = setAlarmMinutesFromNow(alarm, 2);
		AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Building RelaxActivity schedules the alarm set two minutes ahead, and the trigger must
		// fall in that same minute.
		RelaxActivity relax = Robolectric.buildActivity(RelaxActivity.class).setup().get();
		ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(manager).peekNextScheduledAlarm();
		assertEquals(expected.getTimeInMillis() / 60000, scheduled.getTriggerAtMs() / 60000);

		// Firing the alarm starts vibration at once. After 500 ms the ring screen starts and the
		// relax screen finishes.
		shadowOf(manager).fireAlarm(scheduled);
		AppTestSupport.idle(0);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		AppTestSupport.idle(500);
		Intent ring = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmRingActivity.class.getName(), ring.getComponent().getClassName());
		assertTrue(relax.isFinishing());

		AlarmRingActivity ringing = Robolectric.buildActivity(AlarmRingActivity.class, ring).setup().get();
		// The back button cancels vibration, clears the scheduled alarm, finishes the ring screen
		// and returns to the menu.
		ringing.findViewById(R.id.alarm_ring_back).performClick();
		assertTrue(shadowOf(vibrator).isCancelled());
		assertNull(shadowOf(manager).peekNextScheduledAlarm());
		assertTrue(ringing.isFinishing());
		assertEquals(SleepingFriendActivity.class.getName(),
				shadowOf(ringing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ringingStopsByItselfAfterAMinute() {
		AlarmPlayer alarm = AlarmPlayer.getInstance(app);
		alarm.setVibrate(true);
		// Calling the receiver with an empty Intent rings without any scheduling. Vibration is
		// still on after SOUND_MS plus 3000 ms and is cancelled 60000 ms later.
		new AlarmReceiver().onReceive(app, new Intent());
		AppTestSupport.idle(AppTestSupport.SOUND_MS + 3000);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		AppTestSupport.idle(60000);
		assertTrue(shadowOf(vibrator).isCancelled());
	}

	@Test
	public void alarmIsScheduledOnlyWhenOnAndATimePastTodayRingsTomorrow() {
		AlarmPlayer alarm = AlarmPlayer.getInstance(app);
		AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// A time one minute in the past has already gone today. While scheduling is off,
		// scheduleAlarm sets nothing.
		Calendar tomorrow = setAlarmMinutesFromNow(alarm, -1);
		alarm.scheduleAlarm();
		assertNull(shadowOf(manager).peekNextScheduledAlarm());
		alarm.setScheduled(true);
		alarm.scheduleAlarm();
		// Once scheduling is on, the same minute is used one day later.
		tomorrow.add(Calendar.DATE, 1);
		assertEquals(tomorrow.getTimeInMillis() / 60000, shadowOf(manager).peekNextScheduledAlarm().getTriggerAtMs() / 60000);
		alarm.setRepeating(true);
		alarm.setSnoozeMinutes(5);
		alarm.scheduleAlarm();
		// Repeating with a 5-minute snooze gives an interval of 5 × 60000 = 300000 ms.
		assertEquals(5 * 60000L, shadowOf(manager).peekNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void aRestartKeepsTheAlarmSnoozeAndVibrationAndSchedulesTheAlarm() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.alarm_on_off_setting).performClick();
		settings.findViewById(R.id.snooze_on_off_setting).performClick();
		settings.findViewById(R.id.vibration_on_off_setting).performClick();
		AppTestSupport.reset(); // the process ends; its preferences stay

		// A new settings screen after the reset still shows all three toggles on, read from the
		// stored preferences.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((ToggleButton) settings.findViewById(R.id.alarm_on_off_setting)).isChecked());
		assertTrue(((ToggleButton) settings.findViewById(R.id.snooze_on_off_setting)).isChecked());
		assertTrue(((ToggleButton) settings.findViewById(R.id.vibration_on_off_setting)).isChecked());
		Robolectric.buildActivity(RelaxActivity.class).setup().get().finish();
		AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Building and finishing RelaxActivity schedules the alarm. The snooze was never picked
		// here, so the 2-minute interval, 120000 ms, comes from the stored setting.
		assertEquals(2 * 60000L, shadowOf(manager).peekNextScheduledAlarm().getIntervalMs());
	}

	@Test
	public void settingsShowTheStoredAlarmTime() {
		AlarmPlayer.getInstance(app).setAlarmTime("21:47");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The stored time is shown as set, followed by " >".
		assertEquals("21:47 >", ((TextView) settings.findViewById(R.id.alarm_time_text)).getText().toString());
	}

	@Test
	public void snoozeLabelsParseInBothLanguagesAndTimesFormat() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// parseMinutes reads the number from a label in the current locale's wording, and the
		// "none" label gives 0.
		assertEquals(10, SettingActivity.parseMinutes(settings, "10min"));
		Locale.setDefault(Locale.JAPANESE);
		assertEquals(10, SettingActivity.parseMinutes(settings, "10分"));
		assertEquals(0, SettingActivity.parseMinutes(settings, "なし"));
		// formatTime pads both parts to two digits and wraps the hour past 24, so 25 becomes 01.
		assertEquals("07:05", ViewUtils.formatTime("7:5"));
		assertEquals("01:05", ViewUtils.formatTime("25:5"));
	}

	@Test
	public void pickerItemsDropBlanksAndKeepTheSelectionInRange() {
		// The blank " " and "" entries are dropped, leaving a and b. previous stays at 0 on the
		// first item and next stops at 1 on the last, while an unknown item gives the index -1.
		PickerItems items = new PickerItems(new String[] {"a", " ", "b", ""});
		assertEquals(2, items.getCount());
		assertEquals(0, items.previous());
		assertEquals(1, items.next());
		assertEquals(1, items.next());
		items.setSelectedItem("zz");
		assertEquals(-1, items.getSelectedIndex());
	}
}
