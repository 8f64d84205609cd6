/*
 * Ends play-all mode in MediaListActivity by stopping its shared player and resetting the buttons
 * and looping flag that PlayAllClickListener set, writing those package-visible fields directly.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

/** OnClickListener for exit the play all mode. */
final class StopClickListener implements View.OnClickListener {
	final MediaListActivity activity;
	
	StopClickListener(MediaListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.pauseButton.setVisibility(View.GONE);
		activity.continueButton.setVisibility(View.GONE);
		activity.playButton.setVisibility(View.VISIBLE);
		// Restores the buttons shown before play all and clears looping; position is left as is.
		activity.player.stop();
		activity.returnButton.setEnabled(true);
		activity.looping = false;
	}
}
