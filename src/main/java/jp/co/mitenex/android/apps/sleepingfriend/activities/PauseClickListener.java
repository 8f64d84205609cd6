/*
 * Pairs with ContinueClickListener: each hides its own button, shows the other, and then pauses or
 * starts the same player of MediaListActivity.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

/**
 * Pauses playback and swaps the pause button for the continue button.
 */
final class PauseClickListener implements View.OnClickListener
{

	PauseClickListener(MediaListActivity activity)
	{
		mediaListActivity = activity;
	}

	public void onClick(final View v)
	{
		mediaListActivity.pauseButton.setVisibility(View.GONE);
		mediaListActivity.continueButton.setVisibility(View.VISIBLE);
		mediaListActivity.player.pause();
	}

	private final MediaListActivity mediaListActivity;
}
