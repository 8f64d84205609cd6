/*
 * Back button handler for the time picker: it passes the picker's time string to the static
 * callback when one is set, then finishes either way.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class TimeConfirmClickListener implements View.OnClickListener {
	final alarmTimeActivity activity;

	TimeConfirmClickListener(final alarmTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(alarmTimeActivity.callback != null) {
			alarmTimeActivity.callback.onValueSelected(activity.timePicker.getTime());
		}
		activity.finish();
	}
}
