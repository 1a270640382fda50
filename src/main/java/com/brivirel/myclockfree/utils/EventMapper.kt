package com.brivirel.myclockfree.utils

import com.applandeo.materialcalendarview.e_2
import me.everything.providers.android.calendar.Event
import java.util.Calendar

fun Event.toCalendarEvent(calendar: Calendar): e_2 {
   // Changes the passed calendar in place; all-day events land at 07:00.
   if (allDay) calendar.set(Calendar.HOUR_OF_DAY, 7)
  return  e_2( id, title ?: "", calendar, false, accountName, allDay)
}
