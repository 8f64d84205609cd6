package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import jp.co.mitenex.android.apps.sleepingfriend.component.HistoryView;

/**
 * The ViewHolder pattern to avoid view inflation when not necessary
 */
final class HistoryViewHolder {
	HistoryView historyView;
	/**
	 * rank holds the SoundInfo id and label its filename, both set in getView.
	 */
	int rank;
	String label;
}
