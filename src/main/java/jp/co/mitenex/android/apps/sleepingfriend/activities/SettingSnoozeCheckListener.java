/*
 * Passes each new checked state of the box it is attached to straight to SettingActivity's
 * soundController.setRepeating, without filtering.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.widget.CompoundButton;

final class SettingSnoozeCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final SettingActivity activity;

	SettingSnoozeCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Runs on any checked change, programmatic ones included, so setRepeating may run during
		// setup.
		activity.soundController.setRepeating(isChecked);
	}

}
