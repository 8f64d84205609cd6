/*
 * Callback receiving the time string chosen on the time screen.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

public interface TimeValueListener {
	public void onValueSelected(String value);
}
