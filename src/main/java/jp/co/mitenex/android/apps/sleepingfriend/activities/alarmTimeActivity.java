/*
 * Alarm-time picker screen: onCreate reads AlarmPlayer's stored time string, splits it on ":" and
 * loads the hour and minute into the Timepicker. The back button's TimeConfirmClickListener sends
 * the picker's time string to the static callback set by setTimeCallback, then finishes.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.mitenex.android.apps.sleepingfriend.component.Timepicker;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class alarmTimeActivity extends Activity {
	/**
	 * Static, so it is shared by every instance and stays registered after the screen closes; a
	 * null value means the time is not reported.
	 */
	static TimeValueListener callback;
	
	private RelativeLayout contentLayout;
	private ImageView backgroundImage;
	private View.OnClickListener backClickListener=new TimeConfirmClickListener(this);
	private ImageButton backButton;
	private AlarmPlayer soundController;
	
	Timepicker timePicker;

	/**
	 * Replaces any earlier callback; it is read only when the back button is pressed.
	 */
	public static void setTimeCallback(TimeValueListener callback) {
		alarmTimeActivity.callback = callback;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_time);
		backButton = (ImageButton)findViewById(R.id.button_back);
		timePicker = (Timepicker)findViewById(R.id.alarm_picker_pickerview);
		backButton.setOnClickListener(backClickListener);
		this.soundController = AlarmPlayer.getInstance(this);
		backgroundImage=(ImageView) findViewById(R.id.f_bgimage);
		contentLayout=(RelativeLayout) findViewById(R.id.content_layout);
		ViewUtils.fitLayoutToView(backgroundImage, contentLayout);
		// The stored time must have the form "H:M" with whole numbers, e.g. "7:30" gives hour 7
		// and minute 30; without a colon, timeNumbers[1] throws, and non-digits make parseInt
		// throw.
		String time = soundController.getAlarmTime();
		String[] timeNumbers = time.split(":");
		
		timePicker.setTime(Integer.parseInt(timeNumbers[0]), Integer.parseInt(timeNumbers[1]));
	}

	/**
	 * Home cancels the AlarmPlayer alarm; back finishes without calling the callback, so the
	 * picked time is dropped. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode ==KeyEvent.KEYCODE_HOME) {
			soundController.cancelAlarm();
			Log.i("Home Button","Clicked");
		}
		if(keyCode ==KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false; 
	}
}
