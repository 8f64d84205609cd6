package jp.co.mitenex.android.apps.sleepingfriend.activities;

public interface SoundIndexListener {
	/**
	 * Boxed index; SettingSoundCallback unboxes it, so passing null fails there.
	 */
	public void onIndexSelected(Integer index);
}
