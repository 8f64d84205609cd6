package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.widget.CompoundButton;

final class SettingFirstCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final SettingActivity activity;

	SettingFirstCheckListener(SettingActivity activity) {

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
