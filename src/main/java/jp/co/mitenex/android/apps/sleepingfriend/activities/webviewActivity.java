/*
 * Short-lived screen that opens the sales page for the current character's CD outside the app and
 * then closes itself. onCreate reads the character from the shared AppSettings, and a switch picks
 * one fixed page address for that character. It then launches a VIEW intent for that address and
 * finishes, so this screen does not stay on the back stack. The shared AlarmPlayer is kept so the
 * key handler can cancel the alarm when a home key event arrives. No state survives between
 * launches, so every creation repeats the lookup.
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
 * キャラクターのCD販売ページを開く画面
 * @category Activity
 */
public class webviewActivity extends Activity
{
	/**
	 * Built in onCreate for the chosen character and read only by the startActivity call in that
	 * same method.
	 */
	private Intent webIntent;
	/**
	 * Shared alarm player, used only by onKeyDown to cancel the alarm.
	 */
	private AlarmPlayer soundController;
	/**
	 * Shared settings, consulted once in onCreate to detect the character.
	 */
	private AppSettings appSettings;

	// 画面作成時に呼び出される
	@Override
    protected void onCreate(final Bundle savedInstanceState)
    {
		// The platform requires super.onCreate to be called, and leaving it out raises an
		// exception when onCreate returns.
		super.onCreate(savedInstanceState);

		// レイアウトの設定
		this.setContentView(R.layout.webpage);

		// シングルトン取得
		soundController = AlarmPlayer.getInstance(this);
		// Both singletons are fetched before the switch: appSettings decides which page
		// opens, and soundController is kept for the key handler below.
		appSettings = AppSettings.getInstance(this);

		//ここでキャラクター判別
		switch(appSettings.detectCharacter()) {
		// Each case maps one character value to a VIEW intent on a fixed page address, and the
		// system chooses which installed app displays it.
		case kakeru:
			//  kakeru CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.01+%E7%BF%94+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1056251/"));
			// The break keeps control from falling into the next case, which would overwrite
			// webIntent with another character's page.
			break;
		case jin:
			//  jin CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.02+%E4%BB%81+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1056252/"));
			break;
		case tomoya:
			//  tomoya CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.03+%E6%99%BA%E5%93%89+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1056253/"));
			break;
		case sousuke:
			//  sousuke CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.04+%E5%A3%AE%E4%BB%8B+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1056254/"));
			break;
		case reo:
			//  Reo CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.5+%E7%8E%B2%E5%A4%AE+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1089455/"));
			break;
		case kazuya:
			//  kazuya CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.6+%E5%92%8C%E4%B9%9F+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1089456/"));
			break;
		case sei:
			//  sei CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.07+%E8%AA%A0+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1145031/"));
			break;
		case ryo:
			//  ryo CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.08+%E6%B6%BC+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1145032/"));
			break;
		case takahiro:
			//  takahiro CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.09+%E9%9A%86%E5%BC%98+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1145033/"));
			break;
		case yuki:
			//  yuki CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.10+%E6%82%A0%E7%94%9F+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1145034/"));
			break;
		case touma:
			//  touma CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.11+%E9%80%8F%E7%9C%9F+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1145035/"));
			break;
		case satoru:
			//  satoru CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+vol.12+%E8%81%A1+%E9%80%9A%E5%B8%B8%E7%9B%A4/pd/1145036/"));
			break;
		case masaya:
			//  masaya CDのページを開く
			webIntent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.animate-onlineshop.jp/pn/%E3%80%90%E3%83%89%E3%83%A9%E3%83%9ECD%E3%80%91%E9%80%B1%E5%88%8A%E6%B7%BB%E3%81%84%E5%AF%9DCD%E3%82%B7%E3%83%AA%E3%83%BC%E3%82%BA+%E7%89%B9%E5%88%A5%E7%B7%A8+%E9%9B%85%E5%BC%A5+%E5%88%9D%E5%9B%9E%E7%9B%A4/pd/1153047/"));
			break;
		}


		//ページ読み込み
		startActivity(webIntent);

		//画面遷移
		this.finish();

	}

	/**ホームボタンの処理
	 *
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ホームボタン処理
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// The home key cancels any alarm through the shared AlarmPlayer, while only the back
			// key below finishes the activity.
			soundController.cancelAlarm();
			// Info-level log entry recording that the home key reached this handler.
			Log.i("Home Button","Clicked");
		}
		// 「戻る」ボタン処理
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//画面遷移
			this.finish();
		}


		// Returning false for every key, home and back included, reports the event as not handled,
		// so the platform's default key handling still runs after these branches.
		return false;
	}

}
