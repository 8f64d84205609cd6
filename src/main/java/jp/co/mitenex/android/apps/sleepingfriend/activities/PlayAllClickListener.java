/*
 * Enters play-all mode by writing MediaListActivity's package-visible state directly, namely its
 * buttons, looping flag and position, and then calling playNext on it. StopClickListener leaves
 * this mode.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

/** OnClickListener for enter the play all mode. */
class PlayAllClickListener implements View.OnClickListener {

	final MediaListActivity activity;
	
	PlayAllClickListener(MediaListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Null or empty records does nothing, leaving buttons and looping untouched.
		if (activity.records == null || activity.records.size() <= 0) {
			return;
		}
		activity.pauseButton.setVisibility(View.VISIBLE);
		activity.playButton.setVisibility(View.GONE);
		activity.looping = true;
		// Play all always restarts from the first record, and looping is set before playNext.
		activity.position = 0;
		activity.playNext();
	}
}
