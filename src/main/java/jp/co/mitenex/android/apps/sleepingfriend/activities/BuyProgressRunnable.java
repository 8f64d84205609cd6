package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class BuyProgressRunnable implements Runnable {

	final BuyActivity activity;

    BuyProgressRunnable(BuyActivity activity) {
    	this.activity = activity;
    }

	@Override
	public final void run() {
		// Swaps the message popup for the sub layout; both views belong to BuyActivity.
		activity.messagePopup.setVisibility(View.GONE);
		activity.subLayout.setVisibility(View.VISIBLE);
	}
}
