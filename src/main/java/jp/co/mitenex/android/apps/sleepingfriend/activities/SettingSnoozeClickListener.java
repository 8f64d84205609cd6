/*
 * Click handler that starts the snooze picker screen from SettingActivity, keeping the intent in
 * the activity's intent field, which the sound and time listeners also overwrite.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.Intent;
import android.view.View;

final class SettingSnoozeClickListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingSnoozeClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.intent = new Intent(activity, alarmSelectSnoozActivity.class);
		activity.startActivity(activity.intent);

	}

}
