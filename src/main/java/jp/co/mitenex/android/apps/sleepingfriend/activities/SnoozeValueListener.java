/*
 * Callback receiving the snooze label picked on the snooze screen.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

public interface SnoozeValueListener {
	public void onValueSelected(String value);
}
