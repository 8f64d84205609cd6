/*
 * Finishes the recommendation list screen when the view it is attached to is clicked, whichever
 * view that is.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;

final class RecommendFinishClickListener implements View.OnClickListener {
    final RecommendViewListActivity activity;

    RecommendFinishClickListener(RecommendViewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
