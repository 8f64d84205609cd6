/*
 * Replays the alarm sound by calling the player's playAlarm.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

final class PlayAlarmTask implements Runnable {
	final AlarmPlayer player;
	PlayAlarmTask(AlarmPlayer player) {
		this.player = player;
	}
	@Override
	public final void run()
	{
		this.player.playAlarm();
	}
}
