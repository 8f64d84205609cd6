/*
 * Ring screen shown when the alarm fires. A static flag records that an instance exists from
 * onCreate until onDestroy, and AlarmReceiver reads it through isRinging to avoid opening a second
 * screen. The back button is wired to an AlarmRingDismissListener that receives this activity.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class AlarmRingActivity extends Activity {
	
	/**
	 * Static, so it is shared by all instances and read by AlarmReceiver without an activity
	 * reference.
	 */
	private static boolean isRinging = false;
	
	public static boolean isRinging() {
		return isRinging;
	}
	
	private RelativeLayout contentLayout;
	private ImageView ringImage;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alramring);
		isRinging = true;

		alarmScheduler = AlarmPlayer.getInstance(this);
		preferences = AppSettings.getInstance(this);
		
		backButton = (ImageButton)findViewById(R.id.alarm_ring_back);
		
		ringImage = (ImageView)findViewById(R.id.ring);
		
		contentLayout = (RelativeLayout)findViewById(R.id.content_layout);		

		backButton.setOnClickListener(new AlarmRingDismissListener(this));
	}

	@Override
	protected void onDestroy() {
		// Once this is cleared, the next alarm broadcast may open a new ring screen.
		isRinging = false;
		super.onDestroy();
	}
	
	/**
	 * アラームを止めるボタンの参照
	 */
	private ImageButton backButton;
	
	/**
	 * アラームを管理するクラス
	 */
	AlarmPlayer alarmScheduler;
	
	/**
	 * アプリケーションの設定情報を管理する
	 */
	private AppSettings preferences;
}
