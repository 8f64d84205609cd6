package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendViewListActivity activity;

    RecommendItemClickListener(RecommendViewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
        final ListView listView = (ListView) adapterView;
        // The footer is told apart by its view id. Every other row is cast to b.a.a.c.a_2, so the
        // adapter must hold only those.
        if (view.getId() != R.id.adcrops_list_view_footer) {
            final b.a.a.c.a_2 adData = (b.a.a.c.a_2) listView.getItemAtPosition(i);
            if (adData.h()) {
                RecommendViewListActivity.openItem(adData);
            } else {
                b.a.a.b_2.a(adData.d());
            }
        } else {
            b.a.a.h.d.d("AdcViewList click footer.");
            // When b_2.e() is false, the footer tap ends the list through onListEnd.
            if (b.a.a.b_2.e()) {
                ProgressBar progressBar = (ProgressBar) this.activity.findViewById(R.id.adcrops_list_view_footer_progressbar);
                b.a.a.b_2.a(this.activity, this.activity.listAdapter, progressBar);
                return;
            }
            this.activity.onListEnd();
        }
    }
}
