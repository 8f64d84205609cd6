package jp.co.mitenex.android.apps.sleepingfriend.activities;

import java.util.TimerTask;

final class RelaxTimerTask extends TimerTask {

	final RelaxActivity activity;

	RelaxTimerTask(final RelaxActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {

		// TimerTask runs on the timer's thread, so the clock update is passed to the activity's
		// handler.
		activity.handler.post(new Runnable() {

			@Override
			public final void run() {
				RelaxActivity.updateClock(activity);

			}
		});
	}
}
