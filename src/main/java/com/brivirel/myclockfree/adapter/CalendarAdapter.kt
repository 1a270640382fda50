/*
 * Creates the holders for a list of calendar events. Each new DayViewHolder gets its own
 * CalendarDayViewModel, but every one of them receives the same hasSelection and selectedPosition
 * observables from this adapter, so all rows share one selection state.
 */
package com.brivirel.myclockfree.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import com.brivirel.myclockfree.base.recycler.BaseItemAdapter
import com.brivirel.myclockfree.viewmodel.CalendarDayViewModel
import com.applandeo.materialcalendarview.CalendarEvent

class CalendarAdapter : BaseItemAdapter<CalendarEvent, CalendarDayViewModel>() {

    val hasSelection = ObservableBoolean(false)
    val selectedPosition = ObservableInt(-1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder.create(
            LayoutInflater.from(parent.context), parent,
            CalendarDayViewModel(hasSelection, selectedPosition)
        )
    }

    companion object
}
