/*
 * Settings access point for the whole app. The first getInstance call builds the one instance, and
 * at that moment it fixes the resource directory from the storage state, opens both preference
 * files and records the character for the running package. Every later call returns that same
 * object. Each getter reads one key with a fixed default, and each setter writes that one key and
 * commits it at once. resetResources rebuilds the resource directory from the bundled assets.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.util.Locale;

/**
 * Process-wide singleton over two preference files: "sfsettings" holds switches, popup state and
 * purchase flags, and "sfsound" holds sound, alarm time and snooze minutes. clone is blocked so the
 * single instance cannot be duplicated.
 */
public final class AppSettings {
	/**
	 * Null until the first getInstance call; tests clear it by reflection to force a fresh build.
	 */
	private static AppSettings instance = null;
	private SharedPreferences settingsPrefs;
	private SharedPreferences soundPrefs;
	private String resourcePath;
	/**
	 * Used again by detectCharacter and resetResources after construction.
	 */
	private Context context;
	private Boolean initialized = true;
	private boolean sdWritable = false;
	private Character character;
	private String edition = "free";
	/**
	 * Overwritten by every getLanguage call; nothing else here reads it.
	 */
	private String language;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * Synchronized so two threads cannot each build an instance. The Context from the first call
	 * is kept for the life of the process, and later arguments are ignored.
	 */
	public static synchronized AppSettings getInstance(
			Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		}
		return instance;
	}

	private AppSettings(Context context) {
		this.context = context;

		String state = Environment.getExternalStorageState();

		// sdWritable starts false and only MEDIA_MOUNTED sets it, so every other state, read-only
		// or removed, leaves it false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			sdWritable = true;
		}
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			sdWritable = false;
		}
		Log.d("=<>=<>=<>=<>=<>=", "=<>=<>=<>=<>=<>=");
		Log.d("sleepingboys - SDCard Mounted", sdWritable ? "Yes" : "No");
		Log.d("sleepingboys - SDCard Read Only", sdWritable ? "No" : "Yes");
		Log.d("=<>=<>=<>=<>=<>=", "=<>=<>=<>=<>=<>=");

		// Writable storage gives the external files dir plus "/.tomoya/resources", otherwise the
		// internal files dir plus "/resources". This is chosen once here and not rechecked if
		// storage changes later.
		resourcePath = sdWritable ? context.getExternalFilesDir(null)
				+ "/.tomoya/resources" : context.getFilesDir().getAbsolutePath()
				+ "/resources";
		// MODE_PRIVATE keeps both files readable only by this app.
		settingsPrefs = context
				.getSharedPreferences("sfsettings", Context.MODE_PRIVATE);
		soundPrefs = context.getSharedPreferences("sfsound", Context.MODE_PRIVATE);
		// Stored once here, while detectCharacter itself recomputes the result from the package
		// name on every call.
		character = detectCharacter();
	}

	/**
	 * Maps the running package name to a Character and returns null for any package not listed.
	 */
	public Character detectCharacter() {
		// Matching is an exact equals on the whole package name, so a package with any extra
		// suffix gets null. For example, the sosukeVer package maps to Character.sousuke, which is
		// spelled differently.
		Character c = null;
		String packageName = context.getPackageName();
		if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.kakeruVer")) {
			c = Character.kakeru;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.jinVer")) {
			c = Character.jin;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh")) {
			c = Character.tomoya;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.sosukeVer")) {
			c = Character.sousuke;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.reoVer")) {
			c = Character.reo;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.kazuyaVer")) {
			c = Character.kazuya;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.seiVer")) {
			c = Character.sei;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.ryoVer")) {
			c = Character.ryo;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.takahiroVer")) {
			c = Character.takahiro;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.yukiVer")) {
			c = Character.yuki;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.toumaVer")) {
			c = Character.touma;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.satoruVer")) {
			c = Character.satoru;
		} else if (packageName
				.equals("jp.co.mitenex.android.apps.sleepytimeboyfriend.masayaVer")) {
			c = Character.masaya;
		}
		return c;
	}

	public int getSnoozeMinutes() {
		// Defaults to 2 when nothing is stored. Renaming the "snooz_times" key would orphan values
		// already saved.
		return soundPrefs.getInt("snooz_times", 2);
	}

	/**
	 * No range check is made: zero or negative minutes are stored as given.
	 */
	public void setSnoozeMinutes(int minutes) {
		SharedPreferences.Editor spe = soundPrefs.edit();
		spe.putInt("snooz_times", minutes);
		// commit writes synchronously and returns success, which is ignored here as in the other
		// setters.
		spe.commit();
	}

	/**
	 * Defaults to off. The switch sits in the settings file under "snooz_on", while the minutes
	 * live in the sound file.
	 */
	public Boolean getSnoozeOn() {
		return settingsPrefs.getBoolean("snooz_on", false);
	}

	/**
	 * putBoolean unboxes the Boolean, so passing null throws NullPointerException; the same holds
	 * for the other Boolean and Integer setters.
	 */
	public void setSnoozeOn(Boolean isOn) {
		SharedPreferences.Editor spe = settingsPrefs.edit();
		spe.putBoolean("snooz_on", isOn);
		spe.commit();
	}

	/**
	 * The subtitle switch is stored under the "sound_on" key and is on when nothing has been
	 * stored.
	 */
	public Boolean getSubtitleOn() {
		return settingsPrefs.getBoolean("sound_on", true);
	}

	public void setSubtitleOn(Boolean isOn) {
		SharedPreferences.Editor spe = settingsPrefs.edit();
		spe.putBoolean("sound_on", isOn);
		spe.commit();
	}

	public Boolean getAlarmVibration() {
		return settingsPrefs.getBoolean("alarm_vibra", false);
	}

	public void setAlarmVibration(Boolean vibration) {
		SharedPreferences.Editor spe = settingsPrefs.edit();
		spe.putBoolean("alarm_vibra", vibration);
		spe.commit();
	}

	/**
	 * Defaults to 0 when never set; it is stored in the sound file under "sound_names".
	 */
	public Integer getPatternIndex() {
		return soundPrefs.getInt("sound_names", 0);
	}

	public void setPatternIndex(Integer index) {
		SharedPreferences.Editor spe = soundPrefs.edit();
		spe.putInt("sound_names", index);
		spe.commit();
	}

	public String getAlarmTime() {
		// Defaults to "00:00" when no alarm time was ever stored.
		return soundPrefs.getString("alarm_time", "00:00");
	}

	/**
	 * The string is stored as given; no format check is made here.
	 */
	public void setAlarmTime(String time) {
		SharedPreferences.Editor spe = soundPrefs.edit();
		spe.putString("alarm_time", time);
		spe.commit();
	}

	/**
	 * The alarm, alert and both bought flags all default to false in the settings file.
	 */
	public Boolean getAlarmOn() {
		return settingsPrefs.getBoolean("alarm_on", false);
	}

	public void setAlarmOn(Boolean isOn) {
		SharedPreferences.Editor spe = settingsPrefs.edit();
		spe.putBoolean("alarm_on", isOn);
		spe.commit();
	}

	public boolean isAlertOn() {
		return settingsPrefs.getBoolean("alerton", false);
	}

	public void setAlertOn(boolean onoff) {
		SharedPreferences.Editor spe = settingsPrefs.edit();
		spe.putBoolean("alerton", onoff);
		spe.commit();
	}

	public boolean isBoughtPack1() {
		return settingsPrefs.getBoolean("boughtk1", false);
	}

	/**
	 * BuyTest expects this flag to remain false after an order reported as CANCELED.
	 */
	public void setBoughtPack1(boolean onoff) {
		SharedPreferences.Editor spe = settingsPrefs.edit();
		spe.putBoolean("boughtk1", onoff);
		spe.commit();
	}

	public boolean isBoughtPack2() {
		return settingsPrefs.getBoolean("boughtk2", false);
	}

	public void setBoughtPack2(boolean onoff) {
		SharedPreferences.Editor spe = settingsPrefs.edit();
		spe.putBoolean("boughtk2", onoff);
		spe.commit();
	}
	
	/**
	 * The popup state is 1 once shown and 0 when never shown or cleared.
	 */
	public void markPopupShown(){
		SharedPreferences.Editor spe = settingsPrefs.edit();
		spe.putInt("popup", 1);
		spe.commit();
	}
	
	public int getPopupState(){
		return settingsPrefs.getInt("popup", 0);
	}
	
	/**
	 * Removing the key, rather than writing 0, lets getPopupState fall back to its default.
	 */
	public void clearPopup(){
		settingsPrefs.edit().remove("popup").commit();
	}

	public String getResourcePath() {
		return resourcePath;
	}

	/**
	 * Wipes the databases, then re-copies the bundled "resources" assets into resourcePath. It
	 * returns false if copying throws, and files copied before the failure stay in place.
	 */
	public boolean resetResources() {
		// The databases are cleared before the copy starts, so they stay cleared even when the
		// copy then fails.
		ClearApplicationData.clearDatabases(context);
		AssetCopier ac = new AssetCopier(context);
		boolean result = true;
		try {
			ac.copyAssets("resources", resourcePath);
		} catch (Exception e) {
			result = false;
			// The failure is only printed and turned into the false return; the exception is not
			// rethrown.
			e.printStackTrace();
		}
		return result;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Returns "ja" for a Japanese default locale and "en" for any other. The locale is read on
	 * each call, so a change takes effect.
	 */
	public String getLanguage() {
		Locale loc = Locale.getDefault();
		// For example ja_JP gives "ja", and fr_FR or en_US gives "en".
		if (loc.getLanguage().equals("ja")) {
			language = loc.getLanguage();
		} else {
			language = "en";
		}
		return language;
	}

	/**
	 * Always "free", and it forms part of the media paths in VoicePlayer.
	 */
	public String getEdition() {
		return edition;
	}

}
