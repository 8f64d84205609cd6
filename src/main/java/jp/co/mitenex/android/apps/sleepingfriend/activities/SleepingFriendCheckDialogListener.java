/*
 * Dialog button handler that reads a check box when the button is pressed and, only if it is
 * ticked, sets the activity's helpShown field to true and saves it through setAlertOn.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class SleepingFriendCheckDialogListener implements DialogInterface.OnClickListener {

	final SleepingFriendActivity activity;
    private final CheckBox checkBox;

    SleepingFriendCheckDialogListener(final SleepingFriendActivity activity, final CheckBox checkBox) {
    	this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // An unticked box changes nothing, so this handler can turn the setting on but never off.
        if (checkBox.isChecked()) {
        	activity.helpShown = checkBox.isChecked();
        	activity.appSettings.setAlertOn(activity.helpShown);
        }
    }
}
