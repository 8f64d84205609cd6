/*
 * Dialog button listener that opens its stored URI in whatever app handles a view intent.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenUriClickListener implements android.content.DialogInterface.OnClickListener {
	final Dungeons activity;
	private final android.net.Uri uri;

	OpenUriClickListener(Dungeons activity, android.net.Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Which button was pressed is ignored, so each click opens the same URI.
		Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
		activity.startActivity(i);
	}
}
