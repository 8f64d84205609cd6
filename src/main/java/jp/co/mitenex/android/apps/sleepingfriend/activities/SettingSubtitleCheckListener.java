/*
 * Passes each new checked state of its box to SettingActivity's soundController.setSubtitleOn,
 * through the activity's package-visible field.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.widget.CompoundButton;

final class SettingSubtitleCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final SettingActivity activity;

	SettingSubtitleCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Every checked change, user or programmatic, goes straight to setSubtitleOn.
		activity.soundController.setSubtitleOn(isChecked);

	}

}
