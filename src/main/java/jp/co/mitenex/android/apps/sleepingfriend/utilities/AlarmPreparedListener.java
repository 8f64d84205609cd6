/*
 * Once the alarm sound is prepared, starts the player's media player and marks the player as
 * playing.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import android.media.MediaPlayer;

final class AlarmPreparedListener implements MediaPlayer.OnPreparedListener {
	final AlarmPlayer player;
	AlarmPreparedListener(AlarmPlayer player) {
		this.player = player;
	}
	@Override
	public final void onPrepared(MediaPlayer mp)
	{
		this.player.mediaPlayer.start();
		player.playing = true;
	}
}
