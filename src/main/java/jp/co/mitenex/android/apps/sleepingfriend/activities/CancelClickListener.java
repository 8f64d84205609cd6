/*
 * Dialog button listener that clears the activity's title and cancels the dialog.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final Dungeons activity;

	CancelClickListener(Dungeons activity) {
		this.activity = activity;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null dialog leaves the title unchanged.
		if (dialog != null) {
			activity.title = null;
			dialog.cancel();
		}
	}
}
