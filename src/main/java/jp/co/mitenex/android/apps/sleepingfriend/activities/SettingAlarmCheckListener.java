/*
 * Forwards each checked change of its box to SettingActivity's soundController.setScheduled,
 * reaching the controller through the activity's package-visible field; it keeps no other state.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.widget.CompoundButton;

final class SettingAlarmCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final SettingActivity activity;

	SettingAlarmCheckListener(SettingActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
			// Runs on every checked change, including programmatic setChecked calls, not only user
			// taps.
			activity.soundController.setScheduled(isChecked);
		
	}
}
