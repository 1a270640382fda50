/*
 * An empty holder class with no members.
 */
package com.brivirel.myclockfree.notification;

public final class NotificationActions {
}
