/*
 * Handles the alarm broadcast. When settings are initialized it starts the alarm and, unless the
 * ring screen is already open, posts StartRingTask 500 ms later. Otherwise it stops the alarm.
 */
package jp.co.mitenex.android.apps.sleepingfriend.AlarmReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import jp.co.mitenex.android.apps.sleepingfriend.activities.AlarmRingActivity;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;

/**
 * ブロードキャストレシーバで、Intentが到着するごとに、インテントを処理する
 *
 */
public final class AlarmReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Kept in a field because StartRingTask reads receiver.context when it runs later.
		this.context = context;
		
		preferences = AppSettings.getInstance(this.context);
		alarmScheduler = AlarmPlayer.getInstance(this.context);
		
		// 初期化判定
		if (preferences.isInitialized()) {
			// The flag is true from AlarmRingActivity.onCreate until its onDestroy, so no second
			// ring screen is launched.
			if (!AlarmRingActivity.isRinging()) {
				// 500ミリ秒後にAlarmRingActivityを開始
				new Handler().postDelayed(new StartRingTask(this), 500);
			}
			alarmScheduler.startAlarm();
		} else {
			alarmScheduler.stopAlarm();
		}
		return;
	}

	/**
	 * アラームを管理するクラス
	 */
	private AlarmPlayer alarmScheduler;
	
	/**
	 * アプリケーションの設定情報を管理する
	 */
	private AppSettings preferences;

	/**
	 * onReceiveで受け取ったコンテキスト<br>
	 * AlarmRingActivityを起動するために必要
	 */
	Context context;
}
