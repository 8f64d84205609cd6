/*
 * Replaces the loading indicator with the recommendation list when run, hiding loadingView with
 * GONE so it gives up its space and making the ListView visible.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class ShowRecommendListRunnable implements Runnable {
    final RecommendViewListActivity activity;

    ShowRecommendListRunnable(RecommendViewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingView.setVisibility(View.GONE);
        activity.getListView().setVisibility(View.VISIBLE);
    }
}
