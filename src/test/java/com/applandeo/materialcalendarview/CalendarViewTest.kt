package com.applandeo.materialcalendarview

import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CalendarViewTest {

    private fun date(year: Int, month: Int, day: Int, hour: Int = 0) =
        Calendar.getInstance().apply { clear(); set(year, month, day, hour, 0) }

    @Test
    fun pickingADayHandsItsEventsAndPagesMove() {
        val view = CalendarView(RuntimeEnvironment.getApplication())
        val clicked = mutableListOf<EventDay>()
        var pageChanges = 0
        view.setOnDayClickListener { clicked += it }
        view.setOnForwardPageChangeListener { pageChanges++ }
        val event = CalendarEvent(7, "dentist", date(2026, Calendar.MARCH, 12, 9), false, "a@x", false)

        view.setDate(date(2026, Calendar.MARCH, 10, 15))
        view.setEvents(listOf(EventDay(event)))
        assertEquals(date(2026, Calendar.MARCH, 1), view.currentPageDate)
        assertEquals(listOf(date(2026, Calendar.MARCH, 10)), view.selectedDates)
        val first = view.visibleDays[0]
        assertEquals(42, view.visibleDays.size)

        val index = TimeUnit.MILLISECONDS.toDays(date(2026, Calendar.MARCH, 12).timeInMillis - first.time).toInt()
        val weeks = view.getChildAt(1) as ViewGroup
        (weeks.getChildAt(index / 7) as ViewGroup).getChildAt(index % 7).performClick()
        assertEquals(listOf(event), clicked.single().events)
        assertEquals(listOf(date(2026, Calendar.MARCH, 12)), view.selectedDates)

        ((view.getChildAt(0) as ViewGroup).getChildAt(2)).performClick()
        assertEquals(1, pageChanges)
        assertEquals(date(2026, Calendar.APRIL, 1), view.currentPageDate)
    }
}
