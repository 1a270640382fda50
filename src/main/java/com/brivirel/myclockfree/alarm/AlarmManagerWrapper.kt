/*
 * Schedules and cancels alarms through the system AlarmManager, logging and swallowing any
 * exception. scheduleAlarm uses the strictest mode it is allowed. With a show intent it sets an
 * alarm-clock entry, and without one it sets an exact alarm that may fire while idle. When exact
 * alarms are not permitted, it falls back to an inexact alarm that may fire while idle.
 */
package com.brivirel.myclockfree.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import java.util.Date
import timber.log.Timber

@Suppress("BlockingMethodInNonBlockingContext")
class AlarmManagerWrapper(private val context: Context) {

    fun canScheduleExactAlarms(): Boolean {
        // Below Android 12 (S) this is always true. From S on the system decides, and a null
        // AlarmManager counts as false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager?.canScheduleExactAlarms() == true
    }

    fun cancelAlarm(intent: PendingIntent) {
        try {
            alarmManager?.cancel(intent)
        } catch (exception: Exception) {
            Timber.e(exception, "Failed to cancel alarm")
        }
    }

    fun scheduleAlarm(type: Int, triggerAtMillis: Long, intent: PendingIntent, showIntent: PendingIntent?) {
        try {
            if (canScheduleExactAlarms()) {
                if (showIntent != null) {
                    // showIntent is the intent the system uses for the alarm clock info it
                    // displays.
                    alarmManager?.setAlarmClock(AlarmManager.AlarmClockInfo(triggerAtMillis, showIntent), intent)
                    Timber.d("Add strictly %s", Date(triggerAtMillis))
                } else {
                    alarmManager?.setExactAndAllowWhileIdle(type, triggerAtMillis, intent)
                    Timber.d("Add not strictly %s", Date(triggerAtMillis))
                }
            } else {
                // In this mode the system may deliver the alarm later than triggerAtMillis.
                alarmManager?.setAndAllowWhileIdle(type, triggerAtMillis, intent)
            }
        } catch (exception: Exception) {
            Timber.e(exception, "Failed to schedule alarm")
        }
    }


    /**
     * Resolved once, on first use. If the service is null, each call does nothing.
     */
    private val alarmManager by lazy {
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
    }
}
