/*
 * Wraps playNext so it can be handed to anything that runs a Runnable later, keeping the activity
 * referenced until then.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

/**
 * Runnable that advances playback by calling playNext on the activity.
 */
final class PlayNextRunnable implements Runnable
{

	PlayNextRunnable(MediaListActivity activity)
	{
		mediaListActivity = activity;
	}

	public void run()
	{
		mediaListActivity.playNext();
	}
	private final MediaListActivity mediaListActivity;
}
