/*
 * Snooze-length picker screen: onCreate fills the PickerView with Japanese or English minute
 * labels according to the saved language, preselects the label for AlarmPlayer's current snooze
 * minutes, and attaches SnoozeConfirmClickListener to the back button. That listener reads the
 * selected label, sends it through the static callback set by setSnoozeCallback, and finishes the
 * screen. Because the callback is static, it is shared by every instance and stays registered
 * after the screen closes.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.mitenex.android.apps.sleepingfriend.component.PickerView;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class alarmSelectSnoozActivity extends Activity {
	/**
	 * Static so the settings screen can register it before this activity exists;
	 * SnoozeConfirmClickListener skips the call when it is null.
	 */
	static SnoozeValueListener callback;
	/**
	 * Both label arrays hold the same nine lengths, 2 to 10 minutes, in the same order; the
	 * callback receives the label text, not a number.
	 */
	private static final String[] snoozeLabelsJa={
		"2分", "3分", "4分", "5分", "6分", "7分", "8分", "9分", "10分"};
	private static final String[] snoozeLabelsEn={
		"2min", "3min", "4min", "5min", "6min", "7min", "8min", "9min", "10min"};
	private RelativeLayout contentLayout;
	private ImageView backgroundImage;
	PickerView pickerView;
	private ImageButton backButton;
	private AppSettings prefs;
	Intent intent = null;
	/**
	 * Built during field initialisation with this activity, so the back button's listener exists
	 * before onCreate attaches it.
	 */
	private View.OnClickListener backClickListener=new SnoozeConfirmClickListener(this);
	private AlarmPlayer soundController;

	/**
	 * Replaces any earlier callback; it must be set before the back button is pressed, since the
	 * value is only read then.
	 */
	public static void setSnoozeCallback(SnoozeValueListener callback) {
		alarmSelectSnoozActivity.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_select_snooz);
		backButton = (ImageButton)findViewById(R.id.button_back);
		pickerView = (PickerView)findViewById(R.id.snooz_pickerview);
		// Japanese labels are set before useLargeItems; the language check below sets the list again.
		pickerView.setItems(snoozeLabelsJa);
		pickerView.useLargeItems();
		pickerView.setTextAlign(Paint.Align.LEFT);
		
		backgroundImage=(ImageView) findViewById(R.id.f_bgimage);
		contentLayout=(RelativeLayout) findViewById(R.id.content_layout);
		ViewUtils.fitLayoutToView(backgroundImage, contentLayout);
		
		// onKeyDown uses soundController, so key handling relies on onCreate having run.
		this.soundController = AlarmPlayer.getInstance(this);
		this.prefs = AppSettings.getInstance(this);

		// Builds the label for the stored length: 5 minutes gives "5分" when the language is "ja"
		// and "5min" otherwise, while 0 gives "なし" in both branches.
		int snoozeMinutes = AlarmPlayer.getInstance(this).getSnoozeMinutes();
		// getLanguage must not return null here, because equals is called on its result.
		if(prefs.getLanguage().equals("ja")){
			pickerView.setItems(snoozeLabelsJa);
			String item = (snoozeMinutes == 0)?"なし":String.valueOf(snoozeMinutes) + "分";
			pickerView.setSelectedItem(item);
		}else{
			pickerView.setItems(snoozeLabelsEn);
			String item = (snoozeMinutes == 0)?"なし":String.valueOf(snoozeMinutes) + "min";
			pickerView.setSelectedItem(item);
		}
		
		backButton.setOnClickListener(backClickListener);
	}

	/**
	 * Home cancels the AlarmPlayer alarm; back finishes without calling the callback, so the
	 * picked value is dropped. Returning false leaves the event unconsumed for default handling.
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
