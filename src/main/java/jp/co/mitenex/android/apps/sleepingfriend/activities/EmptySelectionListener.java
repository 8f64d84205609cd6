/*
 * Item-selection listener for an AdapterView that ignores both a new selection and the loss of
 * selection, so attaching it gives the view no selection behaviour.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.view.View;
import android.widget.AdapterView;

final class EmptySelectionListener implements AdapterView.OnItemSelectedListener {

	EmptySelectionListener(MediaListActivity activity) {
		mediaListActivity = activity;
	}

	@Override
	public void onItemSelected(final AdapterView arg0, final View arg1, final int arg2, final long arg3) {
		// nothing to do
	}

	@Override
	public void onNothingSelected(final AdapterView arg0) {
		// nothing to do
	}

	private final MediaListActivity mediaListActivity;
}
