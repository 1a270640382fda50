/*
 * Intent extra keys that showAlarmNotification puts on its launch, dismiss and snooze intents.
 */
package com.brivirel.myclockfree.notification;

public final class NotificationExtras {

    public static final String EXTRA_ALARM_DISMISS = "intent_extra_alarm_action_dismiss";
    public static final String EXTRA_ALARM_SNOOZE  = "intent_extra_alarm_action_snooze";
    public static final String EXTRA_ALARM_ID      = "alarm_id";
    public static final String EXTRA_PRE_ALARM_ID  = "is_pre_alarm_id";
}
