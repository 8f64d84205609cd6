/*
 * Runs the sleep screen: it schedules the alarm on creation, plays a random SLEEP voice with
 * optional subtitles, and hides its two buttons and their labels while a voice plays. onCreate
 * registers the activity as the voice player's listener, so onReady and onFinished bracket each
 * voice, and onFinished logs what was played. finish and onDestroy both release the player.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.mitenex.android.apps.sleepingfriend.database.PlayHistoryTable;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.MediaType;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.PlaybackListener;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.VoicePlayer;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class SleepingActivity extends Activity implements PlaybackListener {
    /**
     * Every voice is requested and logged as SLEEP, in both playVoice and onFinished.
     */
    static final MediaType mode = MediaType.SLEEP;
    TextView subTitleView;
    Intent intent = null;
    AlarmPlayer soundController;
    AppSettings appSettings;
    VoicePlayer voicePlayer;
    private ImageView sleepingImage;
    private RelativeLayout contentLayout;
    private ImageButton backButton;
    private ImageButton cvsButton;
    // Words laid over the two buttons; each is hidden and shown with its button.
    private TextView backLabel;
    private TextView cvsLabel;
    /**
     * Set in onCreate to the latest sleep screen for finishActive; while it is still null,
     * finishActive does nothing.
     */
    private static SleepingActivity instance;

    public static void finishActive() {
        if (instance != null) instance.finish();
    }

    // ボイスを再生し、設定に応じて字幕を表示する
    static void playVoice(SleepingActivity activity) {
        // The returned id keys the subtitle text; with subtitles on, the view is shown unless the
        // language is ja, where it stays hidden although its text is set.
        String resId = activity.voicePlayer.playRandomMedia(mode);
        if (activity.soundController.isSubtitleOn()) {
            PlayHistoryTable historyTable = new PlayHistoryTable(activity);
            activity.subTitleView.setVisibility(View.VISIBLE);
            if (activity.appSettings.getLanguage().equals("ja")) {
                activity.subTitleView.setVisibility(View.GONE);
            }
            activity.subTitleView.setText(historyTable.getSoundText(resId));
            historyTable.close();
        } else {
            activity.subTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFinished(String resId) {
        // Shows the buttons and labels again once the voice ends, hides the subtitle, and records
        // the id in the play history under SLEEP, opening and closing the table within the call.
        cvsButton.setVisibility(View.VISIBLE);
        cvsLabel.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backLabel.setVisibility(View.VISIBLE);
        subTitleView.setVisibility(View.GONE);
        PlayHistoryTable historyTable = new PlayHistoryTable(this);
        historyTable.recordPlay(mode, resId);
        historyTable.close();
    }

    @Override
    public final void onReady() {
        // INVISIBLE rather than GONE keeps their space, so the layout does not shift while the
        // buttons are away.
        cvsButton.setVisibility(View.INVISIBLE);
        cvsLabel.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        backLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        // After a back press, finish() releases the player here and onDestroy releases it again
        // later.
        voicePlayer.release();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also when the system destroys the screen without finish().
        voicePlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleeping);
        voicePlayer = new VoicePlayer(this);
        cvsButton = (ImageButton) findViewById(R.id.button_cvs);
        backButton = (ImageButton) findViewById(R.id.button_back);
        cvsLabel = (TextView) findViewById(R.id.button_cvs_label);
        backLabel = (TextView) findViewById(R.id.button_back_label);
        sleepingImage = (ImageView) findViewById(R.id.sleeping);
        subTitleView = (TextView) findViewById(R.id.sleep_sub_title);
        appSettings = AppSettings.getInstance(this);
        soundController = AlarmPlayer.getInstance(this);
        instance = this;
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        subTitleView.setVisibility(View.GONE);
        voicePlayer.setListener(this);
        ViewUtils.fitLayoutToView(sleepingImage, contentLayout);
        // Entering the sleep screen schedules the alarm; the HOME key handler cancels it.
        soundController.scheduleAlarm();

        cvsButton.setOnClickListener(new SleepingPlayClickListener(this));
        backButton.setOnClickListener(new SleepingCloseClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key returns false, which reports it as unhandled; BACK releases the player through
        // finish().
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
