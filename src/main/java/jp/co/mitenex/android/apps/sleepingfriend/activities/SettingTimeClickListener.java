/*
 * Click handler that starts the alarm time picker screen from SettingActivity, keeping the intent
 * in the activity's intent field, which the snooze and sound listeners also overwrite.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.Intent;
import android.view.View;

final class SettingTimeClickListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingTimeClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.intent = new Intent(activity, alarmTimeActivity.class);
		activity.startActivity(activity.intent);

	}
}
