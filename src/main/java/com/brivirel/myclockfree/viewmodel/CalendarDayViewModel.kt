/*
 * Binds one CalendarEvent to observable fields that a list row can show: its title, its start time
 * and its account name. bind fills every field from the event it is given. The row is marked
 * selected when its position equals the selectedPos shared with the owner, and the owner changes
 * selectedPos.
 */
package com.brivirel.myclockfree.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.brivirel.myclockfree.AppSettings
import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.base.recycler.ItemViewModel
import com.brivirel.myclockfree.utils.DateUtils
import com.brivirel.myclockfree.utils.formatDate
import com.applandeo.materialcalendarview.CalendarEvent

class CalendarDayViewModel(val multiplyAccounts: ObservableBoolean, private val selectedPos: ObservableInt) : ItemViewModel<CalendarEvent>() {

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------

    var selectedEvent: CalendarEvent? = null

    val selected = ObservableBoolean()

    val title = ObservableField("")

    val dateText = ObservableField("")

    val detail = ObservableField("")

    /**
     * This can be null; if it is, times use the 12-hour day format.
     */
    private val settings: AppSettings? = ClockApplication.findDatabase()

    // ---------------------------------------------------------------------
    //  Public methods
    // ---------------------------------------------------------------------
    override fun bind(event: CalendarEvent, pos: Int) {
        selectedEvent = event
        title.set(event.title)

        // Both branches format event.calendar.time; only the pattern chosen from the 24-hour
        // setting differs.
        if (settings != null && settings.isUse24HourFormat) {
            dateText.set(event.calendar.time.formatDate(DateUtils.sDayTime2Format))
        } else {
            dateText.set(event.calendar.time.formatDate(DateUtils.sDayTime1Format))
        }

        // The shared selectedPos is read only at bind time, so a changed selection shows only
        // after the row is bound again.
        selected.set(selectedPos.get() == pos)

        detail.set(event.accountName)
    }
}
