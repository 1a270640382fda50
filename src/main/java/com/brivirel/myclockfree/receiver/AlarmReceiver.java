/*
 * Starts the alarm service in the foreground for the broadcast's alarm id, records whether this is
 * a gentle pre-alarm or a full ring, and then stops the sleep-timer service. Any exception in
 * these steps is printed and swallowed, so the broadcast still ends normally.
 */
package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.service.AlarmService;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.utils.AnalyticsEvents;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            BaseBundle bundle = intent.getExtras();
            if (bundle == null)
                return;

            long alarmId = bundle.getLong("alarm_id");
            boolean isPreAlarm = bundle.getBoolean("is_pre_alarm_id");

            if(isPreAlarm) {
                AnalyticsEvents.setGentlePrealarmState();
            } else {
                AnalyticsEvents.setRingState();
            }
            Intent alarmServiceIntent = new Intent(context, AlarmService.class).
                    putExtra("alarm_id", alarmId).
                    putExtra("is_pre_alarm_id", isPreAlarm);

            // ContextCompat picks startForegroundService on newer Android versions and plain
            // startService on older ones.
            ContextCompat.startForegroundService(context, alarmServiceIntent);

            ServiceManager.Companion.getInstance().stopSleepTimerService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
