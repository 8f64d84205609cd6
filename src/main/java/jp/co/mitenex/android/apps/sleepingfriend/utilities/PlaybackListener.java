/*
 * Callbacks a VoicePlayer makes when a clip starts and ends.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

public interface PlaybackListener {
	void onReady();
	void onFinished(String file);
}
