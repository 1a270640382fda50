/*
 * Looks up the alarm named by the broadcast's alarm id and shows a notification for it through
 * NotificationHelper. It does nothing when the id is missing, is zero, or matches no stored alarm.
 */
package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.data.NotificationHelper;

public class CheckGotoSleepReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.hasExtra("alarm_id"))
            return;

        long alarmId = intent.getLongExtra("alarm_id", 0);
        if(alarmId == 0) return;

        AlarmWithSnooze alarm = new AlarmDao().getAlarm(alarmId);

        if(alarm == null) return;

        NotificationHelper helper = new NotificationHelper();
        helper.notifyAlarm(alarm);
    }
}
