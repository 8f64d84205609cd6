/*
 * Click handler that ends SettingActivity by calling its finish method, ignoring which view was
 * tapped.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class SettingCloseClickListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingCloseClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
