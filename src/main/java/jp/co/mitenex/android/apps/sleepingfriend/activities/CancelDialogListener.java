/*
 * Dialog button listener that cancels the dialog it is attached to on any button press, whatever
 * the button id passed in.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.DialogInterface;

/**
 * ダイアログをキャンセルするリスナ
 *
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

	CancelDialogListener(RecommendActivity activity) {
		recommendActivity = activity;
	}

	public void onClick(final DialogInterface dialog, final int id) {
		dialog.cancel();
	}

	private final RecommendActivity recommendActivity;
}
