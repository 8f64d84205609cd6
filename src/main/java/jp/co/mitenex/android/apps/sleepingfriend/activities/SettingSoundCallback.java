/*
 * Receives the sound index picked on the sound screen, stores it in the AlarmPlayer, then shows
 * that pattern's name plus " >"; the index must be non-null and within getPatternNames.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

final class SettingSoundCallback implements SoundIndexListener {

	final SettingActivity activity;

	SettingSoundCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onIndexSelected(Integer index) {
		activity.soundController.setPatternIndex(index);
		//選択されている音のファイル名を表示
		activity.soundTypeText.setText(activity.soundController.getPatternNames()[index] + " >");
	}
}
