/*
 * Keeps one shared instance that caches the alarm settings and writes each change back to
 * AppSettings. startAlarm creates the handlers and media player and prepares the chosen sound. The
 * listeners it registers start playback once prepared and queue a replay three seconds after each
 * finish, and a stop task ends everything after a minute. scheduleAlarm registers a broadcast to
 * AlarmReceiver with AlarmManager. stopAlarm uses the handlers that startAlarm creates, so
 * startAlarm must have run first.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

import jp.co.mitenex.android.apps.imageloader.FileUtils;
import jp.co.mitenex.android.apps.sleepingfriend.AlarmReceiver.AlarmReceiver;

/**
 * Plays, schedules and cancels the alarm sound and vibration.
 * Setting changes are passed on to the settings store.
 */

public final class AlarmPlayer {
	/**
	 * static instance
	 */
	private static AlarmPlayer instance;
	/**
	 * Set by the prepared listener once playback starts; startAlarm checks it to avoid a second
	 * start.
	 */
	boolean playing;
	/**
	 * Package-visible so the listener and task classes can reach the player and the replay
	 * handler.
	 */
	MediaPlayer mediaPlayer;
	Handler replayHandler;
	private Handler stopHandler;
	private Vibrator vibrator;

	private AppSettings settings;
	private Context context;

	/** Settings **/
	private Boolean vibrate = false;
	private String alarmTime;
	/**
	 * Index into both the pattern name and sound file arrays.
	 */
	private Integer patternIndex;
	private int snoozeMinutes;
	private Boolean scheduled = false;
	private Boolean subtitleOn = false;
	private Boolean repeating = false;
	private int counter = 0;
	
	/**
	 * Loads the stored time, sound, snooze, subtitle, alarm-on, snooze-on and vibration settings.
	 */
	private AlarmPlayer(Context context) {
		this.context = context;
		this.settings = AppSettings.getInstance(this.context);
		this.alarmTime = this.settings.getAlarmTime();
		this.patternIndex = this.settings.getPatternIndex();
		this.snoozeMinutes = this.settings.getSnoozeMinutes();
		this.subtitleOn = this.settings.getSubtitleOn();
		this.scheduled = this.settings.getAlarmOn();
		this.repeating = this.settings.getSnoozeOn();
		this.vibrate = this.settings.getAlarmVibration();
	}

	/**
	 * The first caller's context is kept; contexts passed later are ignored.
	 */
	public synchronized static AlarmPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmPlayer(context);
		}
		return instance;
	}
	Runnable replayTask = new PlayAlarmTask(this);

	/**
	 * Also runs on each replay. Errors are printed, and playback then does not start. mediaPlayer
	 * must already exist, which startAlarm ensures.
	 */
	final void playAlarm() {
		try {
			// Copy the stored sound into a private file, prepare it, then remove the copy
			FileUtils.decrypt(new FileInputStream(this.settings.getResourcePath()+"/alarm/"+this.getSoundFileName()), context.openFileOutput(this.getSoundFileName(), Context.MODE_PRIVATE));

			// reset returns a player left from the previous play-through to the idle state that
			// setDataSource requires.
			this.mediaPlayer.reset();
			FileInputStream copy = context.openFileInput(this.getSoundFileName());
			// setDataSource duplicates the descriptor, so the copy can be closed right after and
			// deleted once prepared.
			this.mediaPlayer.setDataSource(copy.getFD());
			copy.close();
			this.mediaPlayer.prepare();

			FileUtils.deleteFile(this.context, this.getSoundFileName());

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Entries for packs not bought are empty strings.
	 */
	private String getSoundFileName() {
		String[] soundNames = this.getSoundFileNames();

		return soundNames[this.patternIndex.intValue()];
	}

	public final Boolean isVibrate() {
		return this.vibrate;
	}

	/**
	 * Like the other setters, this updates the in-memory value and writes it through to
	 * AppSettings.
	 */
	public final void setVibrate(Boolean vibrate) {
		this.vibrate = vibrate;
		System.out.println(""+vibrate+this.vibrate);
		
		/** notify to setting manager **/
		this.settings.setAlarmVibration(vibrate);
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	public final Boolean isSubtitleOn() {
		return this.subtitleOn;
	}

	public final void setSubtitleOn(Boolean subtitleOn) {
		this.subtitleOn = subtitleOn;
		
		/** notify to setting manager **/
		this.settings.setSubtitleOn(subtitleOn);
	}

	public final Boolean isScheduled() {
		return this.scheduled;
	}

	public final void setScheduled(Boolean scheduled) {
		this.scheduled = scheduled;
		/** notify to settings manager **/
		this.settings.setAlarmOn(scheduled);
	}

	public final void setSnoozeMinutes(int snoozeMinutes) {
		this.snoozeMinutes = snoozeMinutes;
		/** notify to settings manager **/
		this.settings.setSnoozeMinutes(snoozeMinutes);
	}

	public final void setAlarmTime(String time) {
		this.alarmTime = time;
		/** notify to settings manager **/
		this.settings.setAlarmTime(time);
	}

	public final void setPatternIndex(Integer index) {
		this.patternIndex = index;
		/** notify to settings manager **/
		this.settings.setPatternIndex(this.patternIndex);
	}

	public final String getPatternName() {
		String[] patterns = this.getPatternNames();
		
		return patterns[this.patternIndex.intValue()];
	}

	public final String getAlarmTime() {
		return this.alarmTime;
	}

	public final Boolean isRepeating() {
		return this.repeating;
	}

	public final void setRepeating(Boolean value) {
		this.repeating = value;
		/** Notify to setting manager **/
		this.settings.setSnoozeOn(value);
	}

	public final int getSnoozeMinutes() {
		return this.snoozeMinutes;
	}

	/**
	 * Always four entries, in the same order as getSoundFileNames so one index serves both; the
	 * third and fourth are empty until the matching pack is bought. The names depend on whether
	 * the language setting is "ja".
	 */
	public final String[] getPatternNames() {

		if (this.settings.getLanguage().equals("ja")) {
			return new String[] {
					"\u5176\u306e\u58f1",
					"\u5176\u306e\u5f10",
					(this.settings.isBoughtPack1()) ? "\u5176\u306e\u53c2" : "", // 参
					(this.settings.isBoughtPack2()) ? "\u5176\u306e\u56db" : "" }; // 四
		} else {
			return new String[] {"pattern 1", "pattern 2", 
					(this.settings.isBoughtPack1()) ? "pattern 3" : "", 
					(this.settings.isBoughtPack2()) ? "pattern 4" : "" };
		}
	}

	public final String[] getSoundFileNames() {
		return new String[] {"alarm_free1_tomoya.mp3","alarm_free2_tomoya.mp3",(this.settings.isBoughtPack1()) ? "alarm_pay1_tomoya.mp3" : "",
				(this.settings.isBoughtPack2()) ? "alarm_pay2_tomoya.mp3" : ""};
	}

	/**
	 * Runs only while scheduled. alarmTime must be "H:m" with numeric parts. The alarm is set for
	 * today at that time, seconds zeroed; if that time has already passed, it is set for that time
	 * on the next day.
	 */
	public final void scheduleAlarm() {
		if (this.scheduled) {
			// For example "7:30" gives hour 7 and minute 30; at 8:00 that time has passed, so the
			// alarm is set for 7:30 the next day.
			String[] timParts = this.alarmTime.split(":");
			int theHour = Integer.parseInt(timParts[0]);
			int theMinute = Integer.parseInt(timParts[1]);
				
			Calendar cal = (Calendar) Calendar.getInstance().clone();
				
			cal.set(Calendar.HOUR_OF_DAY, theHour);
			cal.set(Calendar.MINUTE, theMinute);
			cal.set(Calendar.SECOND, 0);

			if (cal.before(Calendar.getInstance())) {
				cal.add(Calendar.DATE, 1);
			}

			AlarmManager am = (AlarmManager) this.context
					.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(this.context, AlarmReceiver.class);
			// cancelAlarm rebuilds the same intent with request code 0, so both refer to one
			// pending broadcast, and a new schedule replaces an earlier one.
			PendingIntent pi = PendingIntent.getBroadcast(this.context, 0,
					i, 0);
			// With snooze on, the alarm repeats every snoozeMinutes; 5 minutes gives an interval
			// of 300000 ms.
			if (this.repeating) {
				am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
						60000 * this.snoozeMinutes, pi);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			}
		}
	}

	/**
	 * Does nothing while playing. New handlers are made on each start and bind to the calling
	 * thread's looper, so this must run on a thread that has one.
	 */
	public final void startAlarm() {
		if (!this.playing) {
			AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
			this.stopHandler = new Handler();
			this.replayHandler = new Handler();
			if (this.mediaPlayer == null) {
				this.mediaPlayer = new MediaPlayer();
				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			this.mediaPlayer.setOnPreparedListener(new AlarmPreparedListener(this));
			this.mediaPlayer.setOnCompletionListener(new AlarmCompletionListener(this));
			this.playAlarm();
			// The stop task ends playback, vibration and replays one minute after the start.
			this.stopHandler.postDelayed(this.stopTask, 60000);
			
			if (this.vibrate) {
				if (this.vibrator == null) {
					this.vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
				}

				long[] pattern={0, 200, 200, 200, 200, 200, 500, 500, 200, 500, 200, 500, 500, 200, 200, 200, 200, 200, 1000 };
				// Repeat index 0 loops the whole pattern until stopAlarm cancels it.
				this.vibrator.vibrate(pattern, 0);
			}
		}
	}

	private Runnable stopTask = new StopAlarmTask(this);

	/**
	 * Releases the media player, so the next startAlarm makes a new one, then cancels vibration
	 * and removes pending replay and stop tasks before clearing both handlers.
	 */
	public final void stopAlarm() {
		if (this.mediaPlayer != null || this.playing) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.playing = false;
		}
		if (this.vibrator != null) {
			this.vibrator.cancel();
		}
		this.vibrator = null;

		this.replayHandler.removeCallbacks(this.replayTask);
		this.stopHandler.removeCallbacks(this.stopTask);
		this.replayHandler = null;
		this.stopHandler = null;
	}

	/**
	 * The scheduled broadcast is cancelled only while the alarm is playing; otherwise only the
	 * playing flag is cleared.
	 */
	public final void cancelAlarm() {
		if (this.playing) {
			this.stopAlarm();
			Intent i = new Intent(this.context, AlarmReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, i, 0);
			AlarmManager manager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
			manager.cancel(pi);
			
		}
		this.playing = false;
	}
}
