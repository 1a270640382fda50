/*
 * Channel ids and notification ids shared by every post and cancel in AlarmNotifier.
 */
package com.brivirel.myclockfree.notification;

public final class NotificationConstants {

    /**
     * The alarm channel id, used only by showAlarmNotification.
     */
    public static final String CHANNEL_ALARM_ID = "channel_my_alarm_clock_alarm";
    public static final int ALARM_NOTIFICATION_ID = 10331321;

    public static final String CHANNEL_EVENTS_ID = "channel_my_alarm_clock";
    public static final int EVENTS_NOTIFICATION_BASE = 100313;
    public static final int GO_TO_SLEEP_NOTIFICATION_ID = 102313;
    /**
     * Equals 100313 + 1000 = 101313, which stays distinct from the base id and from 102313.
     */
    public static final int EVENTS_NOTIFICATION_NEXT_DAY_CHECK = EVENTS_NOTIFICATION_BASE + 1000;

}
