/*
 * Dialog cancel listener that calls cancel on the dialog again whenever the dialog is not null.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.DialogInterface;

final class CancelListener implements android.content.DialogInterface.OnCancelListener {
	final Dungeons activity;

	CancelListener(Dungeons activity) {
		this.activity = activity;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (dialog != null) {
			dialog.cancel();
		}
	}
}
