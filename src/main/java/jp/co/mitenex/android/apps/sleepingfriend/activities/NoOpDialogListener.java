/*
 * Dialog button listener whose onClick has an empty body, so pressing the button runs no code
 * beyond what the dialog itself does.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.DialogInterface;

/**
 * ダイアログのボタン押下時のリスナー。実装は空です。
 *
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {

	NoOpDialogListener(RecommendViewListActivity activity) {
		recommendViewListActivity = activity;
	}

	public void onClick(final DialogInterface dialog, final int id) {
	}

	private final RecommendViewListActivity recommendViewListActivity;
}
