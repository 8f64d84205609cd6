/*
 * Click handler that opens SleepingActivity from RelaxActivity, storing the new intent in the
 * activity's intent field first and so replacing any earlier value there.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.Intent;
import android.view.View;

final class RelaxSleepingClickListener implements View.OnClickListener {

	final RelaxActivity activity;

	RelaxSleepingClickListener(RelaxActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.intent = new Intent(activity, SleepingActivity.class);
		activity.startActivity(activity.intent);
	}

}
