// Stand-in for EventDay of the modified copy of material-calendar-view (com.applandeo) that the app
// was written against: the served 1.9.2's EventDay is final and holds no events (see CalendarView.kt).
package com.applandeo.materialcalendarview

import java.util.Calendar

/** A day of the calendar with the events that fall on it (none for a plain picked day). */
class EventDay(val calendar: Calendar) {
    val events: MutableList<CalendarEvent> = ArrayList()

    /** A day holding [event], at the event's time. */
    constructor(event: CalendarEvent) : this(event.calendar) {
        events.add(event)
    }

    /** True while the day holds no event. */
    fun isEmpty(): Boolean = events.isEmpty()
}
