/*
 * Ends the alarm through stopAlarm; startAlarm posts it to run one minute after the start.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

final class StopAlarmTask implements Runnable {
	final AlarmPlayer player;
	StopAlarmTask(AlarmPlayer player) {
		this.player = player;
	}
	@Override
	public final void run()
	{
		this.player.stopAlarm();
	}
}
