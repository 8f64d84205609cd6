package jp.co.mitenex.android.apps.sleepingfriend.activities;

final class SettingSnoozeCallback implements SnoozeValueListener {

	final SettingActivity activity;

	SettingSnoozeCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onValueSelected(String value) {
		// The label, e.g. "5分", is turned into minutes by parseMinutes before storing.
		activity.soundController.setSnoozeMinutes(SettingActivity.parseMinutes(activity, value));
		activity.snoozeTimeText.setText(value + " >");
	}
}
