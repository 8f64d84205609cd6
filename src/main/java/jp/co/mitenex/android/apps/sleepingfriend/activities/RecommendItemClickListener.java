package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.conversion.AdcManager;
import app.conversion.data.AdData;
import device.Logger;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendViewListActivity activity;

    RecommendItemClickListener(RecommendViewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        final ListView listView = (ListView) adapterView;
        // The footer is told apart by its view id. Every other row is cast to AdData, so the
        // adapter must hold only those.
        if (view.getId() != R.id.adcrops_list_view_footer) {
            final AdData adData = (AdData) listView.getItemAtPosition(position);
            if (adData.isInstalled()) {
                RecommendViewListActivity.openItem(adData);
            } else {
                AdcManager.openUrl(adData.getLinkUrl());
            }
        } else {
            Logger.debug("AdcViewList click footer.");
            // When hasMoreAds() is false, the footer tap ends the list through onListEnd.
            if (AdcManager.hasMoreAds()) {
                ProgressBar progressBar = (ProgressBar) this.activity.findViewById(R.id.adcrops_list_view_footer_progressbar);
                AdcManager.loadList(this.activity, this.activity.listAdapter, progressBar);
                return;
            }
            this.activity.onListEnd();
        }
    }
}
