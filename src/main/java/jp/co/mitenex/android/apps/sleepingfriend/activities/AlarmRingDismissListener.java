/*
 * Dismisses a ringing alarm when its view is tapped: it cancels the alarm through the activity's
 * alarmScheduler, finishes the alarm screen, and then opens SleepingFriendActivity as the next
 * screen.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.Intent;
import android.view.View;

final class AlarmRingDismissListener implements View.OnClickListener {
    final AlarmRingActivity alarmActivity;

    AlarmRingDismissListener(AlarmRingActivity activity) {
        this.alarmActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.alarmActivity.alarmScheduler.cancelAlarm();
        this.alarmActivity.finish();
        final Intent intent = new Intent(this.alarmActivity, SleepingFriendActivity.class);
        this.alarmActivity.startActivity(intent);
    }
}
