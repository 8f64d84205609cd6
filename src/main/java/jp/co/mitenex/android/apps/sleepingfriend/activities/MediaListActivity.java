/*
 * Lists the sounds the user has already played, read from PlayHistoryTable, as 60 rows in which
 * each unplayed row holds a placeholder. Playback runs through a VoicePlayer that reports back
 * through the PlaybackListener methods. onReady disables the return button, and onFinished
 * re-enables it and, when looping is set, posts a PlayNextRunnable. playNext walks records in
 * order, using position as a cursor, and moves the list selection to the row being played. Button
 * and list events go to separate listener classes, each of which is given this activity.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.mitenex.android.apps.sleepingfriend.database.PlayHistoryTable;
import jp.co.mitenex.android.apps.sleepingfriend.database.SoundInfo;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.HistoryAdapter;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.PlaybackListener;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.VoicePlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

/**
 * ユーザーがすでに行った再生情報をここにリストアップ。
 *
 */


public class MediaListActivity extends Activity implements PlaybackListener {

	Intent intent = null;
	private ListView listView;
	private HistoryAdapter adapter;
	/**
	 * Play history in the order the table returns it. playNext and indexOfRecord index into this
	 * list, while the rows on screen come from slots.
	 */
	ArrayList records;
	private TextView headerText;
	private String countText;
	private AppSettings appSettings;
	ImageButton playButton, pauseButton, continueButton, returnButton;
	private ImageButton stopButton;
	boolean looping;
	String currentTitle;
	VoicePlayer player;
	/**
	 * Index into records of the next sound playNext will start; it is advanced after each start.
	 */
	int position;
	private RelativeLayout contentLayout;
	private ImageView bgImage;
	private AlarmPlayer soundController;


	/**
	 * One slot for each sound id from 1 to 60, matching the "/60" header: id n goes to slot n-1.
	 * Every history id must fall in that range, or the fill in onCreate fails.
	 */
	SoundInfo[] slots = new SoundInfo[60];

	// 指定IDの音源のリスト内位置を返す、無い場合は-1
	static int indexOfRecord(MediaListActivity activity, int id) {
		// Linear scan for the first record with the given id. It returns -1 when none matches,
		// which includes an empty list.
		for (SoundInfo info : (ArrayList<SoundInfo>) activity.records) {
			if (info.getId() == id) {
				return activity.records.indexOf(info);
			}
		}
		return -1;
	}

	// 音源を順番に再生、ループ時は先頭に戻る
	public final void playNext() {
		if (records != null && records.size() > 0) {
			// With 3 records and position 3, looping resets position to 0 and replays the first
			// sound; otherwise nothing plays and position stays at 3.
			if (position >= records.size()) {
				if (looping) {
					position = 0;
				} else {

					return;
				}
			}

			SoundInfo info = (SoundInfo) records.get(position);
			player.playCharacterMedia(appSettings.getEdition(),
					info.getMode(), info.getFilename());
			position++;

			listView.requestFocusFromTouch();
			// The selection follows the adapter row of the record, which is its slot and not its
			// place in the history: id 7 sits in row 6.
			listView.setSelection(adapter.getPosition(info));

		}
	}

	// 音源の再生終了
	@Override
	public final void onFinished(String filename) {

		if (looping) {
			Handler handler = new Handler();
			// When looping, a PlayNextRunnable is posted 1.5 s after a sound ends. The return
			// button is re-enabled either way.
			handler.postDelayed(new PlayNextRunnable(this), 1500);
		}
		returnButton.setEnabled(true);
	}

	@Override
	public final void onReady() {
		// The return button stays disabled from the start of a sound until onFinished.
		returnButton.setEnabled(false);

	}
	@Override
	public void finish() {
		// The back key also ends up here, so both ways out release the player before the activity
		// closes.
		player.release();
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample);

		playButton = (ImageButton) findViewById(R.id.play_button);
		pauseButton = (ImageButton) findViewById(R.id.pause);
		continueButton = (ImageButton) findViewById(R.id.continue_button);
		returnButton = (ImageButton) findViewById(R.id.retrun_button);
		stopButton = (ImageButton) findViewById(R.id.stop);
		headerText = (TextView) findViewById(R.id.header_text);

		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		bgImage = (ImageView) findViewById(R.id.list_bgimage);

		pauseButton.setVisibility(View.GONE);
		continueButton.setVisibility(View.GONE);

		player = new VoicePlayer(this);
		player.setListener(this);
		soundController = AlarmPlayer.getInstance(this);

		ViewUtils.fitLayoutToView(bgImage, contentLayout);

		PlayHistoryTable db = new PlayHistoryTable(this);
		records = db.getPlayHistory();
		countText = String.valueOf(records.size());
		// With 12 history records the header reads 12/60.
		headerText.setText(countText + "/60");
		db.close();

		appSettings = AppSettings.getInstance(this);

		// Placeholders fill every slot first so that rows for unplayed sounds are never null. The
		// next loop then writes each played record into slot id-1, for example id 1 into slot 0
		// and id 60 into slot 59.
		for (int i = 0; i < 60; i++) {
			slots[i] = new SoundInfo(i, "??????????");
		}
		for (int i = 0; i < records.size(); i++) {
			SoundInfo info = (SoundInfo) records.get(i);
			slots[info.getId() - 1] = info;
		}

		adapter = new HistoryAdapter(this, slots);

		listView = (ListView) findViewById(R.id.listing);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setCacheColorHint(Color.WHITE);
		listView.setAdapter(adapter);

		playButton.setOnClickListener(new PlayAllClickListener(this));
		stopButton.setOnClickListener(new StopClickListener(this));
		continueButton.setOnClickListener(new ContinueClickListener(this));
		pauseButton.setOnClickListener(new PauseClickListener(this));
		returnButton.setOnClickListener(new FinishClickListener(this));
		listView.setOnItemClickListener(new MediaItemClickListener(this));
		listView.setOnItemSelectedListener(new EmptySelectionListener(this));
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
