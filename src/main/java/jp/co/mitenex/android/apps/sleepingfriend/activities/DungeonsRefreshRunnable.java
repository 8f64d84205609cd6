package jp.co.mitenex.android.apps.sleepingfriend.activities;

/**
 * Holds no state; each run just calls Dungeons.access$800 on the activity.
 */
final class DungeonsRefreshRunnable implements Runnable {
	final Dungeons activity;

	DungeonsRefreshRunnable(Dungeons activity) {
		this.activity = activity;
	}
	
	/** {@inheritDoc} */
	@Override
	public void run() {
		Dungeons.access$800(activity);
	}
}
