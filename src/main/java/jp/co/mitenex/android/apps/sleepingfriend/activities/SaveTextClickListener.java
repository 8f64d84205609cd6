/*
 * Dialog button listener that copies the current text of a text view into the activity's title.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.DialogInterface;
import android.widget.TextView;

final class SaveTextClickListener implements android.content.DialogInterface.OnClickListener {
	final Dungeons activity;
	private final android.widget.TextView textView;

	SaveTextClickListener(Dungeons activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is read when the button is clicked, not when the listener is built.
		activity.title = textView.getText().toString();
	}
}
