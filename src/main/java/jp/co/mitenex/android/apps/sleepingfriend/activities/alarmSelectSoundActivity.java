/*
 * Alarm-sound picker screen: onCreate lists AlarmPlayer's pattern names in a PickerView,
 * preselects the current pattern and gives the back button SoundConfirmClickListener, which
 * reports the selected index through the static callback. The trial button decrypts the selected
 * sound file into private storage, hands its descriptor to a MediaPlayer, prepares it and deletes
 * the temporary copy. The prepared callback then starts playback and shows a popup that blocks
 * touches, and the completion callback hides it again. The player is created on the first trial
 * tap, reused by later taps and released in onDestroy.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;

import jp.co.mitenex.android.apps.imageloader.FileUtils;
import jp.co.mitenex.android.apps.sleepingfriend.component.PickerView;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AlarmPlayer;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.ViewUtils;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

public class alarmSelectSoundActivity extends Activity  implements OnCompletionListener, OnPreparedListener{
	/**
	 * Null until the first trial tap; after that the same player is reset and reused for each
	 * sample.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Static, so it is shared by every instance and must be registered through setSoundCallback
	 * before the back button is pressed.
	 */
	static SoundIndexListener callback;
	PickerView soundPicker;
	
	/**
	 * Parallel to patternNames: the picker index selects a name there and the file to play here,
	 * so both arrays need the same length and order.
	 */
	String[] soundFiles;
	private String[] patternNames;
	
	private ImageButton backButton;
	private ImageButton shityouButton;
	
	private RelativeLayout contentLayout;
	private ImageView backgroundImage;
	private RelativeLayout popupLayout;
	
	/**
	 * Built during field initialisation, so the confirm listener holds this activity before
	 * onCreate attaches it.
	 */
	private View.OnClickListener backClickListener = new SoundConfirmClickListener(this);;
	
	private AlarmPlayer soundController;
	Intent intent = null;

	public static void setSoundCallback(SoundIndexListener callback) {
		alarmSelectSoundActivity.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_select_sound);
		backButton = (ImageButton)findViewById(R.id.button_back);
		shityouButton = (ImageButton)findViewById(R.id.button_shityou);
		soundPicker = (PickerView)findViewById(R.id.sound_pickerview);
		this.popupLayout = (RelativeLayout)findViewById(R.id.msgPopup);
		
		backgroundImage=(ImageView) findViewById(R.id.f_bgimage);
		contentLayout=(RelativeLayout) findViewById(R.id.content_layout);
		ViewUtils.fitLayoutToView(backgroundImage, contentLayout);
		
		soundPicker.useLargeItems();
		this.soundController = AlarmPlayer.getInstance(this);
		soundPicker.setTextAlign(Paint.Align.LEFT);
		
		backButton.setOnClickListener(backClickListener);
		// Names fill the picker, and file names are kept for the trial button, which looks them up
		// by the same index.
		patternNames = AlarmPlayer.getInstance(this).getPatternNames();
		soundFiles = AlarmPlayer.getInstance(this).getSoundFileNames();
		soundPicker.setItems(patternNames);
		//選択されている音のファイル名を表示
		soundPicker.setSelectedItem(AlarmPlayer.getInstance(this).getPatternName());
		   
		// the popup swallows all touches while the sample plays
		popupLayout.setOnTouchListener(new OnTouchListener(){
			   
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Starts hidden; onPrepared shows it and onCompletion hides it, so it is visible only
		// while a sample plays.
		this.popupLayout.setVisibility(View.INVISIBLE);
	    
	    shityouButton.setOnClickListener(new OnClickListener(){
			   
	    	@Override
			public void onClick(View v) {
				// This activity is registered as both the completion and the prepared listener,
				// which drive the popup's visibility.
				if(mediaPlayer == null){
	    			mediaPlayer = new MediaPlayer();
	    			mediaPlayer.setOnCompletionListener(alarmSelectSoundActivity.this);
	    			mediaPlayer.setOnPreparedListener(alarmSelectSoundActivity.this);	
	    			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    		}
	    		try{
	    			// The selected index is used directly on soundFiles, so a picker index beyond
	    			// that array throws, and the catch below logs it.
	    			int index=soundPicker.getSelectedIndex();
	    			System.out.println(index);
	    			System.out.println(soundFiles[index]);
	    			// The file is read from the alarm folder under the resource path, e.g.
	    			// "<path>/alarm/" followed by the stored file name for that index.
	    			String path = AppSettings.getInstance(alarmSelectSoundActivity.this).getResourcePath() + "/alarm/" +soundFiles[index];
	    			
	    			// decrypt the sound into a private temporary file, play it, then delete the file
	    			FileUtils futils=new FileUtils();
	    			// The decrypted copy is written to private app storage under the name
	    			// FileUtils.getFileName gives for that path, overwriting any earlier copy of
	    			// that name.
	    			futils.decrypt(new FileInputStream(path),alarmSelectSoundActivity.this.openFileOutput(FileUtils.getFileName(path), Context.MODE_PRIVATE));
	    			// reset returns a reused player to its idle state, since setDataSource is only
	    			// allowed there.
	    			mediaPlayer.reset();
	    			FileInputStream copy = alarmSelectSoundActivity.this.openFileInput(FileUtils.getFileName(path));
	    			// MediaPlayer lets the caller close the descriptor once setDataSource returns,
	    			// so the stream is closed right after.
	    			mediaPlayer.setDataSource(copy.getFD());
	    			copy.close();
	    			mediaPlayer.prepare();
	    			// After a successful prepare the temporary copy is deleted, so the decrypted
	    			// file does not stay in storage after the sample is loaded.
	    			FileUtils.deleteFile(alarmSelectSoundActivity.this,FileUtils.getFileName(path));
	    		}catch(Exception e){
	    			Log.e("Video playback",e.getMessage());
	    			e.printStackTrace();
	    		}
			}
		});
	}

	/**
	 * Releases the player only if a trial tap created it.
	 */
	@Override
	protected void onDestroy() {
		if(mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * Hides the blocking popup once the sample ends, which lets taps through again.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		this.popupLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Home cancels the AlarmPlayer alarm; back finishes without calling the callback, so the
	 * choice is dropped. Returning false leaves the event unconsumed.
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

	/**
	 * Playback starts here rather than in the click handler, and the popup is shown at the same
	 * moment to block touches while it plays.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.start();
		this.popupLayout.setVisibility(View.VISIBLE);
		
	}
}
