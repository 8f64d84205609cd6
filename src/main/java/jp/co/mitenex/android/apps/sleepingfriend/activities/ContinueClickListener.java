/*
 * Resumes playback from the continue button of MediaListActivity by writing its package-visible
 * buttons and player directly; PauseClickListener performs the opposite swap.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

/**
 * クリックリスナー
 * 再生を再開する
 * 
 */
final class ContinueClickListener implements View.OnClickListener {

	ContinueClickListener(MediaListActivity activity) {
		mediaListActivity = activity;
	}

	public void onClick(final View v) {
		// Swaps the buttons so only pause shows while playing, then resumes the player.
		mediaListActivity.pauseButton.setVisibility(View.VISIBLE);
		mediaListActivity.continueButton.setVisibility(View.GONE);
		mediaListActivity.player.start();
	}

	private final MediaListActivity mediaListActivity;
}
