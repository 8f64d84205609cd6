/*
 * Forwards each checked change of its box to SettingActivity's soundController.setVibrate. Like
 * the other Setting listeners, it reaches the controller through the activity's package-visible
 * field.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.widget.CompoundButton;

final class SettingVibrationCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final SettingActivity activity;

	SettingVibrationCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		System.out.println(isChecked);
		// The box drives setVibrate; the println above only echoes the new state.
		activity.soundController.setVibrate(isChecked);
	}

}
