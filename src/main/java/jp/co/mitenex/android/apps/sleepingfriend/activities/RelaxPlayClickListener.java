package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class RelaxPlayClickListener implements View.OnClickListener {

	final RelaxActivity activity;

	RelaxPlayClickListener(final RelaxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// All play state lives in RelaxActivity.playVoice; this listener only forwards taps.
		RelaxActivity.playVoice(activity);
	}

}
