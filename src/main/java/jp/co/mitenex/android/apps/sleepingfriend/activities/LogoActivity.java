/*
 * Shows the loading logo and, one second after creation, posts a SizeCheckRunnable on a Handler
 * created on the main thread. directorySize adds up the byte lengths of the files under a folder
 * by recursing into its subfolders. showLowMemoryDialog shows an OK dialog, keeps it in
 * lowMemoryDialog, and hands this activity to the OK listener so dismissDialogAndFinish can close
 * that dialog and end the screen. Home and Back keys are handled the same way as on the other
 * screens.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

/**
 * Loading画面 、起動先SDカードの容量チェックも行う
 */
public class LogoActivity extends Activity {

	private RelativeLayout contentLayout;
	private ImageView logoImage;
	AppSettings appSettings;
	AlertDialog lowMemoryDialog;
	private AlarmPlayer soundController;

	// SDカード無容量確認関数
	public static long directorySize(File dir) {
		File[] pfile = dir.listFiles();
		long dirsize = 0;
		// A folder that cannot be listed counts as empty.
		if (pfile == null)
			return dirsize;
		// Files add their own length and folders add their recursive total, so a folder adds
		// nothing by itself: a folder with a 100-byte file and a subfolder holding a 50-byte file
		// gives 150.
		for (File file : pfile) {
			if (file.isFile())
				dirsize += file.length();
			else
				dirsize += directorySize(file);
		}
		return dirsize;
	}

	// ダイアログを閉じて画面を終了
	static void dismissDialogAndFinish(LogoActivity activity) {
		// lowMemoryDialog is only set by showLowMemoryDialog, so this must only run after that dialog was
		// shown. The dialog is closed before the activity ends.
		activity.lowMemoryDialog.dismiss();
		activity.finish();
	}

	// SDカードの無容量時、アラームダイヤログ
	public final void showLowMemoryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Attention!!");
		builder.setMessage("There is no enough space in the memory");
		builder.setPositiveButton("OK", new DismissAndFinishClickListener(this));
		// The dialog goes into the field before it is shown because dismissDialogAndFinish reads
		// it from there.
		lowMemoryDialog = builder.create();
		lowMemoryDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		logoImage = (ImageView) findViewById(R.id.logo_image);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		ViewUtils.fitLayoutToView(logoImage, contentLayout);
		appSettings = AppSettings.getInstance(this);
		soundController = AlarmPlayer.getInstance(this);
		appSettings.getLanguage();
		Handler handler = new Handler();
		// The 1000 ms delay keeps the logo on screen for at least a second before the check runs.
		handler.postDelayed(new SizeCheckRunnable(this), 1000);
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
