/*
 * Builds the row holder for one CalendarEvent. create inflates the EventItemBinding layout and
 * passes the binding and a view model to BindingViewHolder.
 */
package com.brivirel.myclockfree.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivirel.myclockfree.base.recycler.BindingViewHolder
import com.brivirel.myclockfree.databinding.EventItemBinding
import com.brivirel.myclockfree.viewmodel.CalendarDayViewModel
import com.applandeo.materialcalendarview.CalendarEvent

class DayViewHolder(
    binding: EventItemBinding,
    viewModel: CalendarDayViewModel
) : BindingViewHolder<CalendarEvent, CalendarDayViewModel, EventItemBinding>(
    binding,
    viewModel
) {

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup?, viewModel: CalendarDayViewModel): DayViewHolder {
            // Passing parent lets the layout params resolve against it. The false flag leaves
            // attaching to RecyclerView, which adds item views itself.
            val binding = EventItemBinding.inflate(inflater, parent, false)
            return DayViewHolder(
                binding,
                viewModel
            )
        }
    }
}
