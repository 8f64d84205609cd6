/*
 * When the alarm sound finishes, posts the player's replay task to run again after three seconds.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import android.media.MediaPlayer;

final class AlarmCompletionListener implements MediaPlayer.OnCompletionListener {
	final AlarmPlayer player;
	AlarmCompletionListener(AlarmPlayer player) {
		this.player = player;
	}
	@Override
	public final void onCompletion(MediaPlayer mp)
	{
		player.replayHandler.postDelayed(player.replayTask, 3000);
	}
}
