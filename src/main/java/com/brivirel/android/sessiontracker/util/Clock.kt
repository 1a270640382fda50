/*
 * Supplies the current time as a Date or Calendar through one shared clock whose source can be
 * swapped. SystemClock reads the system time and default time zone on each call. getClock returns
 * a single DelegatingClock that starts out wrapping a SystemClock.
 */
package com.brivirel.android.sessiontracker.util

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

interface Clock {
    fun currentDate(): Date

    fun currentCalendar(): Calendar

    class SystemClock : Clock {
        override fun currentDate(): Date =
            Date(currentTimeMillis())

        override fun currentCalendar(): Calendar =
            Calendar.getInstance(getDefaultTimeZone())

        fun currentTimeMillis(): Long =
            System.currentTimeMillis()

        fun getDefaultTimeZone(): TimeZone =
            TimeZone.getDefault()
    }

    /**
     * Since delegate is mutable, assigning it redirects every caller holding the shared clock.
     */
    class DelegatingClock(var delegate: Clock) : Clock {
        override fun currentDate(): Date =
            delegate.currentDate()

        override fun currentCalendar(): Calendar =
            delegate.currentCalendar()
    }

    companion object {
        private val defaultClock = DelegatingClock(SystemClock())

        fun getClock(): Clock = defaultClock
    }
}
