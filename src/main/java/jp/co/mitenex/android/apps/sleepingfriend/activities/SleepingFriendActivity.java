/*
 * Main menu: onCreate shows a first-run dialog when the settings call for it, then binds six views
 * to one click handler. That handler opens RelaxActivity, SettingActivity, BuyActivity,
 * MediaListActivity, webviewActivity or MarketViewActivity by view id. finish sends the user to
 * the device home screen, and the back key also clears the popup setting.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class SleepingFriendActivity extends Activity implements View.OnClickListener {
    /**
     * 画像表示用
     */
    private ImageView bgImage;
    /**
     * コンテンツ表示用
     */
    private RelativeLayout contentLayout;
    /**
     * アラーム設定ボタン
     */
    private ImageButton settingButton;
    /**
     * 購入画面ボタン
     */
    private ImageButton buyButton;
    /**
     * メディア一覧ボタン
     */
    private ImageButton mediaListButton;
    /**
     * Webビュー表示ボタン
     */
    private ImageButton webviewButton;
    /**
     * マーケット表示ボタン
     */
    private ImageButton recommendButton;

    AppSettings appSettings;
    /**
     * In this class it is used only by the HOME key handler, to cancel the alarm.
     */
    private AlarmPlayer soundController;
    boolean helpShown = false;

    @Override
    public void finish() {
        // Starts the home launcher with ACTION_MAIN and CATEGORY_HOME before finishing, so leaving
        // the main menu shows the device home screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        super.finish();
    }

    /**
     * クリックリスナ
     */
    @Override
    public void onClick(View view) {
        // Each case picks a target class; an id not listed leaves intent null and the click does
        // nothing. The background image opens RelaxActivity.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.bg_image:
                intent = new Intent(SleepingFriendActivity.this,
                        RelaxActivity.class);
                break;
            case R.id.main_btn_1:
                intent = new Intent(SleepingFriendActivity.this,
                        SettingActivity.class);
                break;
            case R.id.main_btn_2:
                intent = new Intent(SleepingFriendActivity.this,
                        BuyActivity.class);
                break;
            case R.id.main_btn_3:
                intent = new Intent(SleepingFriendActivity.this,
                        MediaListActivity.class);
                break;
            case R.id.main_btn_4:
                intent = new Intent(SleepingFriendActivity.this,
                        webviewActivity.class);
                break;
            case R.id.recomended:
                intent = new Intent(this, MarketViewActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }

    }

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        soundController = AlarmPlayer.getInstance(this);

        appSettings = AppSettings.getInstance(this);
        // A popup state of 0 starts the check; the dialog shows only when isAlertOn() is false,
        // and markPopupShown runs either way.
        if (appSettings.getPopupState() == 0) {
            if (!appSettings.isAlertOn()) {
                AlertDialog.Builder alertView = new AlertDialog.Builder(
                        SleepingFriendActivity.this);
                LayoutInflater inflater = LayoutInflater
                        .from(SleepingFriendActivity.this);
                // Inflated with a null parent, since the layout becomes the dialog's own content
                // view.
                View layout = inflater.inflate(R.layout.alert_checkbox, null);
                alertView.setView(layout);
                alertView.setTitle(R.string.tittle);
                CheckBox chkbox = (CheckBox) layout
                        .findViewById(R.id.show_checkbox);
                TextView message = (TextView) layout
                        .findViewById(R.id.set_message);
                TextView show_howTo = (TextView) layout
                        .findViewById(R.id.use_how);
                show_howTo.setText(R.string.how_to);
                message.setText(R.string.message);
                chkbox.setText(R.string.check_text);
                // The checkbox is handed to the ok button's listener, so its checked state can be
                // read when ok is pressed rather than when the dialog is built.
                alertView.setPositiveButton("ok",
                        new SleepingFriendCheckDialogListener(this, chkbox));
                AlertDialog ad = alertView.create();
                ad.show();
            }
            appSettings.markPopupShown();
        }

        bgImage = (ImageView) findViewById(R.id.bg_image);
        // All six views share this activity as their listener, and onClick tells them apart by id,
        // so each id bound here needs a case there.
        bgImage.setOnClickListener(this);

        settingButton = (ImageButton) findViewById(R.id.main_btn_1);
        settingButton.setOnClickListener(this);
        buyButton = (ImageButton) findViewById(R.id.main_btn_2);
        buyButton.setOnClickListener(this);
        mediaListButton = (ImageButton) findViewById(R.id.main_btn_3);
        recommendButton = (ImageButton) findViewById(R.id.recomended);
        recommendButton.setOnClickListener(this);
        mediaListButton.setOnClickListener(this);
        webviewButton = (ImageButton) findViewById(R.id.main_btn_4);
        webviewButton.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        // The content layout is fitted against the f_bgimage view, not against bgImage.
        ViewUtils.fitLayoutToView(findViewById(R.id.f_bgimage), contentLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_HOME) {
            soundController.cancelAlarm();
            Log.i("Home Button", "Clicked");
        }
        // BACK finishes to the home screen and then calls clearPopup(), while HOME only cancels
        // the alarm; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            appSettings.clearPopup();
        }
        return false;
    }
}
