/*
 * Turns an alarm broadcast into a relaunch of the app's own launch activity, copying the snooze,
 * dismiss and pre-alarm flags from the broadcast extras onto the launch intent.
 */
package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.safedk.android.utils.Logger;

import timber.log.Timber;

public class AlarmActionReceiver extends BroadcastReceiver {

    // Logs the call and starts the activity unless the intent is null
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.tag("ALARM").d("AlarmActionReceiver");

        BaseBundle bundle = intent.getExtras();
        if (bundle == null)
            return;

        long alarmId = bundle.getLong("alarm_id");
        Timber.tag("ALARM").d("alarmId %s", alarmId);
        // getLong returns 0 for a missing key, so a broadcast without an id stops here, just like
        // one whose id is 0.
        if(alarmId == 0) return;

        boolean isPreAlarm = bundle.getBoolean("is_pre_alarm_id");
        // A missing snooze or dismiss flag defaults to false; the pre-alarm flag also reads false
        // when it is absent.
        boolean snoozed = bundle.getBoolean("intent_extra_alarm_action_snooze", false);
        boolean dismiss = bundle.getBoolean("intent_extra_alarm_action_dismiss", false);

        Intent rootIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        rootIntent.putExtra("intent_extra_alarm_action_snooze", snoozed);
        rootIntent.putExtra("intent_extra_alarm_action_dismiss", dismiss);
        rootIntent.putExtra("is_pre_alarm_id", isPreAlarm);
        // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP reuses an
        // existing instance of the launch activity by removing activities above it instead of
        // stacking a new one.
        rootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySafely(context, rootIntent);
    }
}
