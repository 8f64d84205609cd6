package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

	final LogoActivity activity;
	
	RetryClickListener(LogoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every button retries the same way, since which is never checked.
		LogoActivity.dismissDialogAndFinish(activity);		
	}
}
