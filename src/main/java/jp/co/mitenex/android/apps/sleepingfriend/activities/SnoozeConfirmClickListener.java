/*
 * Back button handler for the snooze picker: it passes the selected label to the static callback
 * when one is set, then finishes the activity in either case.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class SnoozeConfirmClickListener implements View.OnClickListener {
	final alarmSelectSnoozActivity activity;

	SnoozeConfirmClickListener(alarmSelectSnoozActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(alarmSelectSnoozActivity.callback != null) {
			alarmSelectSnoozActivity.callback.onValueSelected(activity.pickerView.getSelectedItem());
		}
		activity.finish();
	}
}
