/*
 * Drives a month calendar screen. When READ_CALENDAR is granted, it loads the device's calendar
 * events off the main thread and groups them into EventDay entries by day. It then publishes the
 * days, the selected date and the selected list position through BehaviorRelays, which give their
 * latest value to each new subscriber. The selected day, event and position are kept here so they
 * can be restored from a Bundle and pushed again after the view is rebuilt. The final choice is
 * posted as a sticky BundleEvent: the chosen event if it belongs to the selected day, otherwise
 * the date.
 */
package com.brivirel.myclockfree.viewmodel

import android.Manifest
import android.content.Context
import android.os.Bundle
import androidx.databinding.ObservableField
import com.brivirel.myclockfree.activity.BaseClockActivity
import com.brivirel.myclockfree.adapter.CalendarAdapter
import com.brivirel.myclockfree.base.DisposableViewModel
import com.brivirel.myclockfree.calendar.CalendarEventProvider
import com.brivirel.myclockfree.events.BundleEvent
import com.brivirel.myclockfree.utils.AnalyticsEvents
import com.brivirel.myclockfree.utils.DateUtils
import com.brivirel.myclockfree.utils.isSameDay
import com.brivirel.myclockfree.utils.toCalendarEvent
import com.applandeo.materialcalendarview.CalendarEvent
import com.applandeo.materialcalendarview.EventDay
import com.jakewharton.rxrelay2.BehaviorRelay
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class CalendarViewModel : DisposableViewModel() {

    // -------------------------------------------------------------------------
    // Data
    // -------------------------------------------------------------------------

    val title = ObservableField<CharSequence>()

    val positionRelay = BehaviorRelay.create<Int>()

    val dateRelay = BehaviorRelay.create<Calendar>()

    val daysRelay = BehaviorRelay.create<List<EventDay>>()

    /**
     * A selectedPos of -1 means no event is selected in the list.
     */
    private var selectedDay: EventDay? = null
    private var selectedEvent: CalendarEvent? = null
    private var selectedPos = 0
    /**
     * Holds the event id restored from state; 0 means none was saved, and restoreSelection matches
     * it once the day's events are loaded.
     */
    private var eventId: Long = 0L
    private var days: List<EventDay>? = null
    private var selectedDateMillis: Long = 0L
    private var hasCalendarPermission = false
    private var loadSubscription: Disposable? = null

    /**
     * Tapping an event toggles it. Tapping the selected event again clears the selection and sets
     * selectedPos to -1; tapping another event selects it at the tapped position.
     */
    val adapter = CalendarAdapter().apply {
        clicks.subscribeBy { item ->
            if (selectedEvent != null && selectedEvent!!.id == item.model.id) {
                selectedEvent = null
                selectedPos = -1
            } else {
                selectedEvent = item.model
                selectedPos = item.position
                selectedPosition.set(selectedPos)
            }

            selectedPosition.set(selectedPos)
            notifyDataSetChanged()
        }.addTo(compositeDisposable)
    }

    /**

     * @return difference between reference timezone id and time zone id in milliseconds
     */
    private fun getTimeZoneOffset(referenceTimeZoneId: String, timeZoneId: String): Int {
        // Both offsets are taken at the same instant so daylight saving is judged at the same
        // moment. Example: with the reference at UTC+2 (7200000) and the event zone at UTC (0),
        // the result is -7200000.
        val current = System.currentTimeMillis()
        val referenceTimeZoneOffset = TimeZone.getTimeZone(referenceTimeZoneId).getOffset(current)
        val timeZoneOffset = TimeZone.getTimeZone(timeZoneId).getOffset(current)
        return timeZoneOffset - referenceTimeZoneOffset
    }

    fun selectDay(day: EventDay, date: Calendar) {
        // A tap on a day from the neighbouring month shown in the grid is ignored.
        if (date[Calendar.MONTH] != day.calendar[Calendar.MONTH]) {
            return
        }

        selectedDay = day

        updateTitle(day.calendar)
        if (day.isEmpty()) {
            adapter.clear()
        } else {
            // The list position is kept only if the selected event belongs to this day; otherwise
            // it is set to -1 before the list is replaced.
            if (selectedEvent != null) {
                if (day.events.contains(selectedEvent)) {
                    adapter.selectedPosition.set(selectedPos)
                } else {
                    adapter.selectedPosition.set(-1)
                }
            }

            adapter.replaceItems(day.events)
        }
    }

    private fun updateTitle(date: Calendar?) {
        date ?: return
        title.set(DateUtils.sAlarmYearFormat.format(date.time))
    }

    private fun clearTitle() {
        title.set("")
    }

    /**

     * @return true in case of permission is not granted
     */
    fun onPermissionResult(activity: BaseClockActivity?, state: Bundle, delay: Long, visibleDays: List<Date>, selectedDate: List<Calendar>, currentDate: Calendar, context: Context): Boolean {
        // A null activity counts as not granted.
        val granted = activity?.checkPermission(Manifest.permission.READ_CALENDAR) ?: false

        if (granted) {
            hasCalendarPermission = true
            state.putBoolean("com.brivirel.myclock.PERMISSION_READ_CALENDAR", true)
            startLoading(delay, visibleDays, selectedDate, currentDate, context)
        } else {
            hasCalendarPermission = false
            state.putBoolean("com.brivirel.myclock.PERMISSION_READ_CALENDAR", false)

            // Without permission, any pending load is cancelled so stale results are not
            // published.
            disposeSubscription()
        }

        return !granted
    }

    fun restoreState(state: Bundle) {
        selectedDateMillis = state.getLong("com.brivirel.myclock.extra_calendar_date", 0)
        eventId = state.getLong("com.brivirel.myclock.extra_calendar_event_id", 0)
        hasCalendarPermission = state.getBoolean("com.brivirel.myclock.PERMISSION_READ_CALENDAR")

        // If no date was saved, today is used for the title and the selected day, but nothing is
        // pushed to dateRelay.
        val date = Calendar.getInstance()
        if (selectedDateMillis != 0L) {
            date.time = Date(selectedDateMillis)
            dateRelay.accept(date)
        }
        updateTitle(date)
        selectedDay = EventDay(date)
    }

    private fun hasMultipleAccounts(context: Context): Boolean {
        val provider = CalendarEventProvider(context)
        val calendars = provider.calendars
        // Calendars are counted by distinct account name, with null counted as one name. Two
        // calendars on the same account give a size of 1 and return false.
        val accountNames = HashSet<String?>()
        for (calendar in calendars.list) {
            accountNames.add(calendar.accountName)
        }

        return accountNames.size > 1
    }

    private fun loadEvents(delay: Long, visibleDays: List<Date>, selectedDate: List<Calendar>, currentDate: Calendar, context: Context) {
        if (hasCalendarPermission) {
            // Cancels any earlier load so only the newest request publishes its days.
            disposeSubscription()
            startLoading()

            // The timer delays the query by delay ms. buildDays then runs on the io scheduler, and
            // the result is handled on the main thread.
            loadSubscription = Single.timer(delay, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .map { buildDays(visibleDays, context) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy { list ->
                        days = list
                        daysRelay.accept(list)
                        // Order matters: the selected day is re-matched in the new list before
                        // onDateChanged refreshes the event list from it.
                        reselectDay(list, selectedDate, currentDate)
                        onDateChanged(currentDate)

                        clearSubscription()
                    }
        }
    }

    private fun reselectDay(oldDays: List<EventDay>, selectedDate: List<Calendar>?, month: Calendar) {
        // Only the first selected date is used, and only when its month equals the displayed
        // month.
        if (!selectedDate.isNullOrEmpty() && month[Calendar.MONTH] == selectedDate[0][Calendar.MONTH]) {
            val oldDay = oldDays.firstOrNull { it.calendar.isSameDay(selectedDate[0]) }
            if (oldDay != null) {
                selectedDay = oldDay
                updateTitle(oldDay.calendar)
            }
        }
    }

    private fun startLoading(delay: Long, visibleDays: List<Date>, selectedDate: List<Calendar>, currentDate: Calendar, context: Context) {
        // The account check runs in parallel with the event load; both do nothing without
        // permission.
        checkPermission(context)
        loadEvents(delay, visibleDays, selectedDate, currentDate, context)
    }

    fun checkPermission(context: Context) {
        if (hasCalendarPermission) {
            // hasMultipleAccounts queries the provider, so it runs on io; the result switches
            // adapter.hasSelection on the main thread.
            Single.just(1).subscribeOn(Schedulers.io())
                    .map { hasMultipleAccounts(context) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy { hasAccounts ->
                        adapter.hasSelection.set(hasAccounts)
                        adapter.notifyDataSetChanged()
                    }
                    .addTo(compositeDisposable)
        }
    }

    fun resetAndLoad(delay: Long, visibleDays: List<Date>, selectedDate: List<Calendar>, currentDate: Calendar, context: Context) {
        // Drops the current day, list and title first, so nothing stale shows while the delayed
        // load runs.
        selectedDay = null
        adapter.clear()
        clearTitle()

        loadEvents(delay, visibleDays, selectedDate, currentDate, context)
    }

    fun postCalendarSelection(selectedDate: Calendar) {
        val bundle = Bundle(1)
        val selectedEvents = selectedDay?.events
        // The event wins if it belongs to the selected day, or if that day's events are unknown.
        // Otherwise the date is sent, and the analytics entry depends on whether calendar access
        // was granted.
        if (selectedEvent != null && (selectedEvents == null || selectedEvents.contains(selectedEvent))) {
            bundle.putSerializable("com.brivirel.myclock.extra_calendar_event", selectedEvent)
            AnalyticsEvents.logCalendarEventCreated()
        } else {
            bundle.putSerializable("com.brivirel.myclock.extra_calendar_date", selectedDate)

            if (hasCalendarPermission) {
                AnalyticsEvents.logCalendarAlarm()
            } else {
                AnalyticsEvents.logAlarmDateWithoutCalendar()
            }
        }

        val e = BundleEvent(bundle)
        // Sticky posting keeps the event on the bus, so a subscriber that registers later still
        // receives it.
        EventBus.getDefault().postSticky(e)
    }

    fun refreshSelection() {
        val day = selectedDay ?: return

        if (day.isEmpty()) {
            return
        }

        // This must run before replaceItems so that a restored event id sets selectedPos for the
        // new list.
        restoreSelection(day.events)

        adapter.replaceItems(day.events)

        if (selectedEvent != null && day.events.contains(selectedEvent)) {
            // update position after replaceItems() call
            adapter.selectedPosition.set(selectedPos)
            positionRelay.accept(selectedPos)
        }
    }

    /**
     * Change selected event in case, restored selected id
     */
    private fun restoreSelection(events: List<CalendarEvent>) {
        if (eventId != 0L && selectedEvent == null) {
            // Takes the first event whose id matches; on no match, selectedEvent stays null.
            val index = events.indexOfFirst { eventId == it.id }
            if (index != -1) {
                selectedEvent = events[index]
                selectedPos = index
            }

            // Nothing should happen if selected event was not found
        }
    }

    fun onDateChanged(date: Calendar) {
        // Only the month field is compared; the year is not checked.
        if (selectedDay != null && date[Calendar.MONTH] == selectedDay!!.calendar[Calendar.MONTH]) {
            refreshSelection()
        }
    }

    private fun buildDays(visibleDays: List<Date>, context: Context): List<EventDay> {
        val days = ArrayList<EventDay>()
        val calendarProvider = CalendarEventProvider(context)
        // The query range is widened beyond the first and last visible dates by the offsets passed
        // to getDayStartMillis.
        val startMillis = DateUtils.getDayStartMillis(visibleDays[0], -42)
        val endMillis = DateUtils.getDayStartMillis(visibleDays[visibleDays.size - 1], 42)
        val events = calendarProvider.queryEventsBetween(startMillis, endMillis).list
        for (event in events) {
            // Deleted events are skipped and never create a day.
            if (event.deleted) {
                continue
            }

            val calendarEvent = Calendar.getInstance()
            var timeZoneOffset = 0
            // Only all-day events are shifted. Example: an all-day event stored at 00:00 UTC on a
            // device at UTC+2 gets an offset of -2h, so 02:00 local becomes 00:00 local and stays
            // on its own day.
            if (event.allDay) {
                timeZoneOffset = getTimeZoneOffset(calendarEvent.timeZone.id, event.eventTimeZone)
            }

            calendarEvent.time = Date(event.dTStart + timeZoneOffset)

            // Each day is found by a linear search, so the days keep the order in which their
            // first event arrived, and events keep query order within a day.
            val foundDay: EventDay? = days.firstOrNull { it.calendar.isSameDay(calendarEvent) }

            if (foundDay != null) {
                foundDay.events.add(event.toCalendarEvent(calendarEvent))
            } else {
                days.add(EventDay(event.toCalendarEvent(calendarEvent)))
            }
        }

        return days
    }

    fun publishState() {
        // Pushes the cached selection and days to the relays again, for example after the view
        // subscribes anew; nothing is pushed for values that are still null.
        selectedDay?.let {
            updateTitle(it.calendar)
            dateRelay.accept(it.calendar)
            refreshSelection()
        }

        days?.let {
            daysRelay.accept(it)
        }
    }

    private fun disposeSubscription() {
        // Only the load subscription is cancelled; work added to compositeDisposable is not
        // touched.
        loadSubscription?.let { sub ->
            if (!sub.isDisposed) {
                sub.dispose()
            }
        }
    }
}
