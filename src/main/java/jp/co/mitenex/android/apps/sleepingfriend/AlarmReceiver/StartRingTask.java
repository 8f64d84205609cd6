/*
 * Runnable posted by AlarmReceiver. It closes the sleeping and relax screens, then opens the ring
 * screen using the receiver's stored context.
 */
package jp.co.mitenex.android.apps.sleepingfriend.AlarmReceiver;

import android.content.Intent;

import jp.co.mitenex.android.apps.sleepingfriend.activities.AlarmRingActivity;
import jp.co.mitenex.android.apps.sleepingfriend.activities.RelaxActivity;
import jp.co.mitenex.android.apps.sleepingfriend.activities.SleepingActivity;

/**
 * ハンドラから所定時間後、AlarmRingActivityを開始する
 *
 */
final class StartRingTask implements Runnable {
	final AlarmReceiver receiver;
	
	StartRingTask(AlarmReceiver receiver) 
	{
		this.receiver = receiver;
	}
	
	@Override
	public final void run()
	{
		SleepingActivity.finishActive();
		RelaxActivity.finishActive();

		// アラーム画面を開く
		Intent intent = new Intent(receiver.context, AlarmRingActivity.class);
		// Required because the context comes from a BroadcastReceiver rather than an Activity, and
		// starting an activity from such a context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// AlarmRingActivity.onCreate()が呼び出される
		receiver.context.startActivity(intent);
	}
	
}
