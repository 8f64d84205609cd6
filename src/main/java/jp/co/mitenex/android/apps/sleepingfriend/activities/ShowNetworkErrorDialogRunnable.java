/*
 * Shows the activity's shared errorDialog with the network error message when run; the message is
 * set on each run, so the dialog's earlier text is replaced before show().
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

final class ShowNetworkErrorDialogRunnable implements Runnable {
    final RecommendViewListActivity activity;

    ShowNetworkErrorDialogRunnable(RecommendViewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.errorDialog.setMessage(this.activity.getResources().getText(R.string.adcrops_list_view_error_dialog_msg_network));
        this.activity.errorDialog.show();
    }
}
