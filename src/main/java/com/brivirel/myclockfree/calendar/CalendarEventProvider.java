package com.brivirel.myclockfree.calendar;

import android.content.Context;

import me.everything.providers.android.calendar.CalendarProvider;
import me.everything.providers.android.calendar.Event;
import me.everything.providers.core.Data;

public class CalendarEventProvider extends CalendarProvider {

    public CalendarEventProvider(Context context) {
        super(context);
    }

    /**
     * Queries all events that start at or after startTime and end at or before endTime.
     */
    public Data<Event> queryEventsBetween(long startTime, long endTime) {
        String[] args = {String.valueOf(startTime), String.valueOf(endTime)};
        // Bind values are millisecond timestamps as strings. An event is kept only if both its
        // start and end fall inside the range, so one that overlaps either bound is left out.
        return getContentTableData(Event.uri,
                "(dtstart >=? AND dtend <=?)", args, null, Event.class);
    }
}
