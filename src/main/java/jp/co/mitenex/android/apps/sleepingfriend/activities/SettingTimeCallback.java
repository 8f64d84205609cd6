/*
 * Receives the time string from the time picker, stores it unchanged in the AlarmPlayer, and shows
 * it on SettingActivity after ViewUtils.formatTime with a " >" suffix.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;

final class SettingTimeCallback implements TimeValueListener {

	final SettingActivity activity;

	SettingTimeCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onValueSelected(String value) {
		activity.soundController.setAlarmTime(value);
		activity.alarmTimeText.setText(ViewUtils.formatTime(value) + " >");
	}

}
