package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import jp.co.mitenex.android.apps.sleepingfriend.component.HistoryView;

/**
 * The ViewHolder pattern to avoid view inflation when not necessary
 */
final class HistoryViewHolder {
	HistoryView historyView;
	/**
	 * The SoundInfo's id and filename, both set in getView.
	 */
	int id;
	String filename;
}
