/*
 * Declares a ClockService subclass that adds nothing and inherits all behavior.
 */
package com.brivirel.myclockfree.service;

public class TimerService extends ClockService {
}
