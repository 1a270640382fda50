// Stand-in for material-calendar-view's page change listener (com.applandeo, a modified copy of the
// library; see CalendarView.kt).
package com.applandeo.materialcalendarview.listeners;

public interface OnCalendarPageChangeListener {
    void onChange();
}
