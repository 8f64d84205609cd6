/*
 * Click handler that starts the alarm sound picker screen from SettingActivity, keeping the intent
 * in the activity's intent field, which the snooze and time listeners also overwrite.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.Intent;
import android.view.View;

final class SettingSoundClickListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingSoundClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.intent = new Intent(activity, alarmSelectSoundActivity.class);
		activity.startActivity(activity.intent);
	}
}
