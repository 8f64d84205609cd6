/*
 * Dialog button handler for LogoActivity that passes only the stored activity to the static
 * LogoActivity.dismissDialogAndFinish.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.DialogInterface;

final class DismissAndFinishClickListener implements DialogInterface.OnClickListener {

	final LogoActivity activity;
	
	DismissAndFinishClickListener(LogoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every button closes the same way, since which is never checked.
		LogoActivity.dismissDialogAndFinish(activity);		
	}
}
