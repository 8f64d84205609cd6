/*
 * Click handler that ends RelaxActivity by calling its finish method, ignoring which view was
 * tapped.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class RelaxCloseClickListener implements View.OnClickListener {

	final RelaxActivity activity;

	RelaxCloseClickListener(final RelaxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
