/*
 * Click listener that closes the given MediaListActivity by calling its finish method whenever the
 * attached view is clicked.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

/**
 * クリックリスナー
 * 画面を閉じる
 * 
 */
final class FinishClickListener implements View.OnClickListener {

	FinishClickListener(MediaListActivity activity) {
		mediaListActivity = activity;
	}

	public void onClick(final View v) {
		mediaListActivity.finish();
	}

	private final MediaListActivity mediaListActivity;
}
