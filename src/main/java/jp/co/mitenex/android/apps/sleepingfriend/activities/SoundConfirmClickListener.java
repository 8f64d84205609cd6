/*
 * Back button handler for the sound picker: it passes the selected index to the static callback
 * when one is set, then finishes the activity in either case.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class SoundConfirmClickListener implements View.OnClickListener {
	final alarmSelectSoundActivity activity;

	SoundConfirmClickListener(alarmSelectSoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(alarmSelectSoundActivity.callback != null) {
			alarmSelectSoundActivity.callback.onIndexSelected(activity.soundPicker.getSelectedIndex());
		}
		activity.finish();
	}
}
