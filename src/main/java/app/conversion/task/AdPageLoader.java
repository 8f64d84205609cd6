/*
 * Runs one page load as an AsyncTask. onPreExecute shows the given progress bar on the UI thread,
 * doInBackground asks AdcManager's loader on a worker thread, and onPostExecute appends the new
 * ads and hides the bar. Create and execute it on the UI thread, since the pre and post steps
 * touch views.
 */
package app.conversion.task;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import app.conversion.AdcManager;

import java.util.ArrayList;

/**
 * Loads the next page of ads off the UI thread and adds the new ads to the list's adapter.
 */
public final class AdPageLoader extends AsyncTask<Void, Void, ArrayList> {

	private final ListActivity activity;
	private final ArrayAdapter adapter;
	private final ProgressBar progressBar;

	public AdPageLoader(ListActivity activity, ArrayAdapter adapter, ProgressBar progressBar) {
		this.activity = activity;
		this.adapter = adapter;
		this.progressBar = progressBar;
	}

	@Override
	protected final void onPreExecute() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * The loader tells the activity, its listener, how the load went.
	 */
	@Override
	protected final ArrayList doInBackground(Void... params) {
		return AdcManager.getAdLoader().loadAds();
	}

	/**
	 * loadAds returns every ad loaded so far, so only those past the adapter's count are added.
	 */
	@Override
	protected final void onPostExecute(ArrayList ads) {
		// Example: with 20 rows shown and 30 ads returned, indices 20 to 29 are added; a list no
		// longer than the adapter's count adds nothing.
		for (int i = adapter.getCount(); i < ads.size(); i++) {
			adapter.add(ads.get(i));
		}
		progressBar.setVisibility(View.GONE);
	}
}
