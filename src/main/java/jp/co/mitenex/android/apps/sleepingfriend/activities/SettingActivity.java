/*
 * Shows and edits the alarm settings: onCreate fills each control from AlarmPlayer and from the
 * music stream volume, then attaches the listeners and picker callbacks, each built with this
 * activity. The snooze text is written with a language-dependent suffix, which parseMinutes strips
 * to get the number back. Leaving through finish reopens the main SleepingFriendActivity screen.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class SettingActivity extends Activity {
    private RelativeLayout contentLayout;
    private RelativeLayout subTitleLayout;
    private ImageView bgImage;
    Intent intent = null;
    AppSettings appSettings;
    private ImageButton backButton;
    private ToggleButton alarmToggle;
    private ToggleButton subtitleToggle;
    private ToggleButton snoozeToggle;
    private SeekBar volumeSeekBar;
    TextView alarmTimeText, soundTypeText, snoozeTimeText;
    AlarmPlayer soundController;
    private ToggleButton vibrationToggle;
    AudioManager audioManager;

    // スヌーズ時間の表示文字列から分数を取り出す（「なし」の場合は0）
    static int parseMinutes(SettingActivity activity, String text) {
        // ja text drops one trailing character and other text drops three; e.g. 5分 gives 5, and
        // 15min gives 15 because length 5 minus 3 leaves 15. なし yields 0 in both languages; any
        // other text whose remainder is not a number throws NumberFormatException.
        int minutes = 0;
        if (activity.appSettings.getLanguage().equals("ja")) {
            if (!text.equals("なし")) {
                minutes = Integer.parseInt(text.substring(0, text.length() - 1));
            }
        } else if (!text.equals("なし")) {
            minutes = Integer.parseInt(text.substring(0, text.length() - 3));
        }
        return minutes;
    }

    @Override
    public void finish() {
        // This override opens SleepingFriendActivity after super.finish(), so the back key and
        // anything else that finishes this screen land on the main menu.
        super.finish();
        Intent myIntent = new Intent(this, SleepingFriendActivity.class);
        this.startActivity(myIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        appSettings = AppSettings.getInstance(this);
        backButton = (ImageButton) findViewById(R.id.rbtn_top);

        alarmTimeText = (TextView) findViewById(R.id.alarm_time_text);
        soundTypeText = (TextView) findViewById(R.id.sound_type_text);
        snoozeTimeText = (TextView) findViewById(R.id.snooze_time_text);
        alarmToggle = (ToggleButton) findViewById(R.id.alarm_on_off_setting);
        subtitleToggle = (ToggleButton) findViewById(R.id.subtitle_on_off_setting);
        snoozeToggle = (ToggleButton) findViewById(R.id.snooze_on_off_setting);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seek_setting);
        vibrationToggle = (ToggleButton) findViewById(R.id.vibration_on_off_setting);

        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        subTitleLayout = (RelativeLayout) findViewById(R.id.sub_title_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        bgImage = (ImageView) findViewById(R.id.bg_image);
        ViewUtils.fitLayoutToView(bgImage, contentLayout);
        soundController = AlarmPlayer.getInstance(this);

        // The stored alarm time, e.g. "7:5", passed to ViewUtils.formatTime.
        this.alarmTimeText.setText(String.valueOf(ViewUtils.formatTime(this.soundController.getAlarmTime())) + " >");
        this.soundTypeText.setText(String.valueOf(this.soundController.getPatternName()) + " >");
        this.vibrationToggle.setChecked(this.soundController.isVibrate());

        // The toggles start from the stored state: alarm is on when one is scheduled, and snooze
        // is on when the alarm repeats.
        this.alarmToggle.setChecked(this.soundController.isScheduled());
        this.snoozeToggle.setChecked(this.soundController.isRepeating());

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The seek bar spans 0 to the music stream's maximum and starts at its current level; e.g.
        // a maximum of 15 and a level of 7 put the thumb at 7 of 15.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        this.subtitleToggle.setChecked(this.soundController.isSubtitleOn());

        // ja hides the subtitle row and writes the snooze minutes with 分, while other languages
        // show the row and use min; parseMinutes relies on these suffix lengths, one character and
        // three.
        if (appSettings.getLanguage().equals("ja")) {
            subTitleLayout.setVisibility(View.GONE);
            this.snoozeTimeText.setText(this.soundController.getSnoozeMinutes() + "分 >");
        } else {
            subTitleLayout.setVisibility(View.VISIBLE);
            this.snoozeTimeText.setText(this.soundController.getSnoozeMinutes() + "min >");
        }
        // setMax runs before setProgress so the current level is not clamped to the old maximum,
        // and the listener attaches after both, so filling the bar does not reach
        // SettingVolumeListener.
        this.volumeSeekBar.setMax(maxVolume);
        this.volumeSeekBar.setProgress(currentVolume);
        this.volumeSeekBar.setOnSeekBarChangeListener(new SettingVolumeListener(this));
        // The toggle listeners attach only after every setChecked above, so loading the stored
        // state does not fire them.
        this.alarmToggle.setOnCheckedChangeListener(new SettingAlarmCheckListener(this));

        alarmTimeActivity.setTimeCallback(new SettingTimeCallback(this));
        alarmSelectSoundActivity.setSoundCallback(new SettingSoundCallback(this));
        alarmSelectSnoozActivity.setSnoozeCallback(new SettingSnoozeCallback(this));
        this.snoozeToggle.setOnCheckedChangeListener(new SettingSnoozeCheckListener(this));
        this.subtitleToggle.setOnCheckedChangeListener(new SettingSubtitleCheckListener(this));
        this.vibrationToggle.setOnCheckedChangeListener(new SettingVibrationCheckListener(this));

        // アラームの時間設定
        alarmTimeText.setOnClickListener(new SettingTimeClickListener(this));

        // アラームの音設定
        soundTypeText.setOnClickListener(new SettingSoundClickListener(this));

        // スヌーズの時間設定
        snoozeTimeText.setOnClickListener(new SettingSnoozeClickListener(this));

        // 戻るボタン
        backButton.setOnClickListener(new SettingCloseClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key returns false, which reports it as unhandled; HOME cancels the alarm and BACK
        // calls finish(), which also opens the main screen.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            soundController.cancelAlarm();
            Log.i("Home Button", "Clicked");
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }
}
