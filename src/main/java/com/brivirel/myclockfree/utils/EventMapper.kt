/*
 * Maps a provider Event to a CalendarEvent; a null title becomes empty, and all-day events change
 * the passed Calendar to hour 7.
 */
package com.brivirel.myclockfree.utils

import com.applandeo.materialcalendarview.CalendarEvent
import me.everything.providers.android.calendar.Event
import java.util.Calendar

fun Event.toCalendarEvent(calendar: Calendar): CalendarEvent {
   if (allDay) calendar.set(Calendar.HOUR_OF_DAY, 7)
  return  CalendarEvent( id, title ?: "", calendar, false, accountName, allDay)
}
