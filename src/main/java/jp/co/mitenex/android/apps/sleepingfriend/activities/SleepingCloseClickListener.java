/*
 * Click handler that ends SleepingActivity by calling its finish method, ignoring which view was
 * tapped.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class SleepingCloseClickListener implements View.OnClickListener {

	final SleepingActivity activity;

	SleepingCloseClickListener(final SleepingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
