/*
 * On any broadcast, a new AlarmReminder first refreshes its notification and then calls
 * scheduleAlarm, in that order.
 */
package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.data.AlarmReminder;

public class CheckNextAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmReminder alarmReminder = new AlarmReminder();
        alarmReminder.refreshNotification();
        alarmReminder.scheduleAlarm();
    }
}
