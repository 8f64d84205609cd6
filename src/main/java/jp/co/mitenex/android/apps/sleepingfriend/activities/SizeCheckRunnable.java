package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.Intent;
import android.util.Log;

import java.io.File;

final class SizeCheckRunnable implements Runnable {
	final LogoActivity activity;

	SizeCheckRunnable(LogoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// The folder is created if missing so the size check below still runs.
		File f = new File(activity.getExternalFilesDir(null)+ "/.tomoya");
		if (!f.exists()) {
			f.mkdir();
		}
		// Only a total of exactly 20208112 passes; any other size, larger or smaller, fails.
		if (LogoActivity.directorySize(f) != 20208112L) {
			Log.e("Size", "size - "+LogoActivity.directorySize(f));
			// The bundled resources are copied again; startup then continues as on a match. When
			// copying fails this activity stays open with the low-space dialog.
			if (!activity.appSettings.resetResources()) {
				activity.showLowMemoryDialog();
				return;
			} else {
				Intent intent = new Intent(activity, SleepingFriendActivity.class);
				activity.startActivity(intent);
				activity.finish(); 
			}
		} else {
			Intent intent = new Intent(activity, SleepingFriendActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
