/*
 * Holds a static hook that AlarmNotifier calls before registering each channel.
 */
package com.brivirel.myclockfree.notification;

public final class NotificationChannelHelper {

    public static void prepareChannels() {
    }
}
