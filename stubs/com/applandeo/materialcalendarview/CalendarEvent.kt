// Stand-in for the event record of the modified copy of material-calendar-view (com.applandeo)
// that the app was written against; the served 1.9.2 has no such class (see CalendarView.kt).
package com.applandeo.materialcalendarview

import java.io.Serializable
import java.util.Calendar

/**
 * One calendar event as the calendar screen lists it: its provider [id], [title], start time
 * ([calendar]), the account it belongs to ([accountName]) and whether it lasts all day. A value:
 * two records of the same event are equal, so a selection survives a reload.
 */
data class CalendarEvent(
    val id: Long,
    val title: String,
    val calendar: Calendar,
    val deleted: Boolean,
    val accountName: String?,
    val isAllDay: Boolean,
) : Serializable
