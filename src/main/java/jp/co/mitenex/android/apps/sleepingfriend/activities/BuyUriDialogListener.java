/*
 * Opens the stored URI when the dialog button is pressed: onClick ignores the dialog and button
 * id, wraps the URI in an ACTION_VIEW intent and starts it from BuyActivity.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BuyUriDialogListener implements DialogInterface.OnClickListener {

	private final Uri uri;
	final BuyActivity activity;

	BuyUriDialogListener(BuyActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(i);
	}
}
