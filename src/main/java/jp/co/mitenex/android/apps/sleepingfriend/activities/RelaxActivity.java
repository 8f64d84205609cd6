/*
 * Runs the relax screen: a six-digit image clock refreshed by a timer, a random talk voice with
 * optional subtitles, and buttons whose state follows playback. onCreate binds the views,
 * schedules the alarm, starts the timer and registers the activity as the voice player's listener.
 * onReady and onFinished then dim or restore the clock and block or free the buttons around each
 * voice, and onFinished logs what was played. finish and onDestroy stop the timer before releasing
 * the player.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.mitenex.android.apps.sleepingfriend.database.PlayHistoryTable;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.MediaType;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.PlaybackListener;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.SettingsManager;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.VoicePlayer;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class RelaxActivity extends Activity implements PlaybackListener {
    Intent intent = null;
    /**
     * The six clock digit views in display order, starting with the tens of the hour; updateClock
     * pairs index i with the i-th character of HHmmss.
     */
    ArrayList digitViews;
    private ImageView bgView;
    private RelativeLayout contentLayout;
    private ImageView separator1;
    private ImageView separator2;
    /**
     * 画像表示用
     */
    private ImageView bgImage;
    AppSettings appSettings;
    private SettingsManager settingsLoader;
    private ImageButton soundButton;
    private ImageButton topButton;
    private ImageButton nextButton;

    TextView subtitleView;
    Handler handler;
    VoicePlayer voicePlayer;
    AlarmPlayer soundController;
    private Timer timer;
    /**
     * Built with the field, before onCreate runs. onCreate schedules it every second; finish() and
     * onDestroy cancel the timer.
     */
    private TimerTask clockTask = new RelaxTimerTask(this);
    /**
     * Every voice here is requested and logged as TALK: playVoice asks for random TALK media and
     * onFinished records under the same type.
     */
    static final MediaType mode = MediaType.TALK;
    /**
     * Set in onCreate to the latest relax screen so finishActive can close it from elsewhere;
     * while it is still null, finishActive does nothing.
     */
    private static RelaxActivity instance;

    /**
     * Digit images by value: index 0 to 9 holds the image for that digit, so updateClock can index
     * the array directly with each parsed digit.
     */
    int[] digitDrawables = {
            R.drawable.t_0,
            R.drawable.t_1,
            R.drawable.t_2,
            R.drawable.t_3,
            R.drawable.t_4,
            R.drawable.t_5,
            R.drawable.t_6,
            R.drawable.t_7,
            R.drawable.t_8,
            R.drawable.t_9
    };

    public static void finishActive() {
        if (instance != null) instance.finish();
    }

    // 時計の数字画像を現在時刻に合わせて更新する
    static void updateClock(RelaxActivity activity) {
        // Formats the current time as zero-padded HHmmss and gives each digit view the matching
        // image. Example at 7:05:09: the first format gives 7:5:9, the parts parse to 7, 5 and 9,
        // the padded form is 07:05:09, and removing the colons leaves 070509, so the views show 0,
        // 7, 0, 5, 0, 9.
        int i = 0;
        Calendar now = Calendar.getInstance();
        String[] parts = String.format("%d:%d:%d", Integer.valueOf(now.get(Calendar.HOUR_OF_DAY)),
                Integer.valueOf(now.get(Calendar.MINUTE)), Integer.valueOf(now.get(Calendar.SECOND))).split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        int second = Integer.parseInt(parts[2]);
        String time;
        if (hour > 24) {
            hour -= 24;
            time = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            time = String.format("%02d:%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute),
                    Integer.valueOf(second));
        }
        String digits = time.replace(":", "");
        // The loop reads one character per digit view, so the list must hold at most six views or
        // substring runs past the six-character string.
        for (; i < activity.digitViews.size(); i++) {
            int digit = Integer.valueOf(digits.substring(i, i + 1));
            ((ImageView) activity.digitViews.get(i)).setImageDrawable(activity.getResources().getDrawable(activity.digitDrawables[digit]));
        }
    }

    // ボイスを再生し、設定に応じて字幕を表示する
    static void playVoice(RelaxActivity activity) {
        // The returned id keys the subtitle text lookup in PlayHistoryTable.
        String resId = activity.voicePlayer.playRandomMedia(mode);
        // With subtitles on, the view is shown unless the language is ja, where it is hidden
        // although its text is still set; with subtitles off it is hidden.
        if (activity.soundController.isSubtitleOn()) {
            PlayHistoryTable historyTable = new PlayHistoryTable(activity);
            activity.subtitleView.setVisibility(View.VISIBLE);
            if (activity.appSettings.getLanguage().equals("ja")) {
                activity.subtitleView.setVisibility(View.GONE);
            }
            activity.subtitleView.setText(historyTable.getSoundText(resId));
            historyTable.close();
        } else {
            activity.subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFinished(String resId) {
        // Undoes onReady once the voice ends: the buttons work again, the top button returns, the
        // subtitle is hidden and the separators and digits go back to full alpha 255, then the id
        // is recorded under TALK.
        soundButton.setEnabled(true);
        nextButton.setEnabled(true);
        topButton.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.GONE);
        for (ImageView imageView : (ArrayList<ImageView>) digitViews) {
            imageView.setAlpha(255);
        }
        separator1.setAlpha(255);
        separator2.setAlpha(255);
        PlayHistoryTable historyTable = new PlayHistoryTable(this);
        historyTable.recordPlay(mode, resId);
        historyTable.close();
    }

    @Override
    public final void onReady() {
        // Runs as playback starts: the clock drops to alpha 25 of 255, about a tenth, and play,
        // next and top are blocked until onFinished restores them.
        separator1.setAlpha(25);
        separator2.setAlpha(25);
        soundButton.setEnabled(false);
        nextButton.setEnabled(false);
        topButton.setVisibility(View.GONE);
        for (ImageView imageView : (ArrayList<ImageView>) digitViews) {
            imageView.setAlpha(25);
        }
    }

    @Override
    public void finish() {
        // Relies on onCreate having set timer and voicePlayer. The clock stops before the
        // player is released.
        timer.cancel();
        voicePlayer.release();
        // super.finish() comes last so the timer and player are stopped first; onDestroy repeats
        // both calls later, and Timer.cancel accepts a second call.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also when the system destroys the screen without finish(), e.g. on a configuration change.
        timer.cancel();
        voicePlayer.release();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relax);
        soundButton = (ImageButton) findViewById(R.id.relax_sound_btn);
        nextButton = (ImageButton) findViewById(R.id.relax_next_btn_);
        topButton = (ImageButton) findViewById(R.id.relax_top_btn);
        separator1 = (ImageView) findViewById(R.id.sep1);
        separator2 = (ImageView) findViewById(R.id.sep2);
        instance = this;
        handler = new Handler();
        bgImage = (ImageView) findViewById(R.id.bg_image);
        bgView = (ImageView) findViewById(R.id.bg);
        subtitleView = (TextView) findViewById(R.id.subtitle_view);
        subtitleView.setVisibility(View.GONE);
        separator1.setImageDrawable(getResources().getDrawable(R.drawable.t_sep));
        separator2.setImageDrawable(getResources().getDrawable(R.drawable.t_sep));
        digitViews = new ArrayList();
        digitViews.add((ImageView) findViewById(R.id.h1));
        digitViews.add((ImageView) findViewById(R.id.h2));
        digitViews.add((ImageView) findViewById(R.id.m1));
        digitViews.add((ImageView) findViewById(R.id.m2));
        digitViews.add((ImageView) findViewById(R.id.s1));
        digitViews.add((ImageView) findViewById(R.id.s2));
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        appSettings = AppSettings.getInstance(this);
        settingsLoader = SettingsManager.getInstance(this);
        soundController = AlarmPlayer.getInstance(this);
        voicePlayer = new VoicePlayer(this);
        // Entering the relax screen schedules the alarm; the HOME key handler cancels it.
        soundController.scheduleAlarm();
        // The timer runs its task on its own background thread, first with no delay and then every
        // 1000 ms, so anything the task reads has to be set up before this line.
        timer = new Timer();
        timer.schedule(clockTask, 0, 1000);
        ViewUtils.fitLayoutToView(bgView, contentLayout);
        voicePlayer.setListener(this);

        // 再生ボタン
        soundButton.setOnClickListener(new RelaxPlayClickListener(this));

        // 次のボタン
        nextButton.setOnClickListener(new RelaxSleepingClickListener(this));

        // 戻るボタン
        topButton.setOnClickListener(new RelaxCloseClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false, which reports it as unhandled; HOME cancels the scheduled alarm
        // and BACK calls finish(), which stops the clock and the player.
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
