// Stand-in for material-calendar-view's day click listener (com.applandeo, a modified copy of the
// library; see CalendarView.kt).
package com.applandeo.materialcalendarview.listeners;

import com.applandeo.materialcalendarview.EventDay;

public interface OnDayClickListener {
    void onDayClick(EventDay eventDay);
}
