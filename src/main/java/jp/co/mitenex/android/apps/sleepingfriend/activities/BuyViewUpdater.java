/*
 * Runnable that hides the activity's message popup and shows its sub layout in its place.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class BuyViewUpdater implements Runnable {
	final BuyActivity activity;

	BuyViewUpdater(BuyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.messagePopup.setVisibility(View.GONE);
		activity.subLayout.setVisibility(View.VISIBLE);
	}
}
