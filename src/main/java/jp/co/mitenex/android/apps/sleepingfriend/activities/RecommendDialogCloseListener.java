/*
 * Closes the recommendation list screen when any button of the dialog it is attached to is
 * pressed; the button index is ignored.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.DialogInterface;

final class RecommendDialogCloseListener implements DialogInterface.OnClickListener {
    final RecommendViewListActivity activity;

    RecommendDialogCloseListener(RecommendViewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
