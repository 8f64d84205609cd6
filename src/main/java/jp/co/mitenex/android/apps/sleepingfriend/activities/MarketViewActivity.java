/*
 * Acts as a relay: onCreate sets a layout and fetches the shared AlarmPlayer and AppSettings. It
 * then ends itself and opens a fixed short link with an ACTION_VIEW intent, so the page appears in
 * whichever app handles web links.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

/**
 * MarketViewActivity.　リンクでブラウザーがオープン
 *
 */
public class MarketViewActivity extends Activity {

	private AppSettings appSettings;
	private AlarmPlayer soundController;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage);
		soundController = AlarmPlayer.getInstance(this);
		appSettings = AppSettings.getInstance(this);
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/O6B0P3"));
		// finish only marks the activity to close once onCreate returns, so the startActivity
		// below still runs and this screen is not left behind the browser.
		finish();
		startActivity(intent);
	}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {

	// Home Buttonが押す
	if (keyCode == KeyEvent.KEYCODE_HOME) {
		soundController.cancelAlarm();
		Log.i("Home Button", "Clicked");
	}
	// 戻るボタンが押す
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		this.finish();
	}

	return false;
}
}
