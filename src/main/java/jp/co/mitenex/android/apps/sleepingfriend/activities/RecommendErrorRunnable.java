/*
 * Shows RecommendViewListActivity's error dialog, setting the network error message from resources
 * on each run just before show; it touches a dialog, so it must run on the main thread.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

final class RecommendErrorRunnable implements Runnable {

	final RecommendViewListActivity activity;

	RecommendErrorRunnable(RecommendViewListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.errorDialog.setMessage(activity.getResources().getText(R.string.adcrops_list_view_error_dialog_msg_network));
		activity.errorDialog.show();
	}

}
