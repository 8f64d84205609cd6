/*
 * Seek bar listener that sets the music stream volume to the bar's progress on every change,
 * whether the user or code moved it; touch start and stop do nothing.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.media.AudioManager;
import android.widget.SeekBar;

final class SettingVolumeListener implements SeekBar.OnSeekBarChangeListener {

	final SettingActivity activity;

	SettingVolumeListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Progress goes straight in as the volume index with flags 0, so no system volume UI appears.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		//SoundVolume変更
		activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}

}
