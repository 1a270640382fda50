/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.brivirel.myclockfree.alarm;

public final class AlarmHelper {

}
