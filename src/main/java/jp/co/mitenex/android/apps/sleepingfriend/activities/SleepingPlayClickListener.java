/*
 * Click handler for SleepingActivity that forwards every tap to the static playVoice, with the
 * activity held since construction.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class SleepingPlayClickListener implements View.OnClickListener {

	final SleepingActivity activity;

	SleepingPlayClickListener(final SleepingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// All sleeping state lives in SleepingActivity.playVoice; this listener only forwards
		// taps.
		SleepingActivity.playVoice(activity);
	}
}
