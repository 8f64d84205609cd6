package jp.co.mitenex.android.apps.sleepingfriend.activities;

/**
 * Holds no state; each run just calls refreshOwnedItems on the activity.
 */
final class DungeonsRefreshRunnable implements Runnable {
	final Dungeons activity;

	DungeonsRefreshRunnable(Dungeons activity) {
		this.activity = activity;
	}
	
	/** {@inheritDoc} */
	@Override
	public void run() {
		activity.refreshOwnedItems();
	}
}
