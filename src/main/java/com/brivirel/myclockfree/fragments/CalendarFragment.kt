/*
 * Shows a month calendar above a vertical list of events, with the state kept in
 * CalendarViewModel. The view model pushes data to the views through three relays: day events go
 * to the calendar, a scroll position goes to the list, and a date is set on the calendar. Each of
 * those subscriptions is added to disposables. Resuming, flipping a page or tapping a day calls
 * back into the view model, passing the calendar's visible days, selected dates and current page
 * date. On a configuration change the layout is re-inflated in place, and the subscriptions and
 * listeners are rebuilt in a fixed order.
 */
package com.brivirel.myclockfree.fragments

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.myclockfree.activity.BaseClockActivity
import com.brivirel.myclockfree.adapter.SpaceItemDecoration
import com.brivirel.myclockfree.ads.AdPlacement
import com.brivirel.myclockfree.ads.AdsManager
import com.brivirel.myclockfree.databinding.CalendarLayoutBinding
import com.brivirel.myclockfree.viewmodel.CalendarViewModel
import com.ixsavia.engelcardapp.presentation.base.BindingFragment
import com.applandeo.materialcalendarview.listeners.OnDayClickListener
import com.brivirel.myclockfref.R
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import unnamed.dpToPx

class CalendarFragment : BindingFragment<CalendarLayoutBinding, CalendarViewModel>() {

    /**
     * Sends the tapped day together with the month page currently shown, so the view model can use
     * both.
     */
    private val onDayClickListener = OnDayClickListener { eventDay ->
        viewModel.selectDay(eventDay, binding.calendarView.currentPageDate)
    }

    /**
     * Shared by both page-change directions and reloads with a 1000L first argument, while
     * onResume passes 0L for the same call.
     */
    private val pageChangeAction: () -> Unit = {
        viewModel.resetAndLoad(
            1000L,
            binding.calendarView.visibleDays,
            binding.calendarView.selectedDates,
            binding.calendarView.currentPageDate,
            requireActivity().baseContext
        )
    }

    /**
     * Does nothing when no date is selected. Otherwise it shows a full-screen ad, posts only the
     * first selected date and leaves the screen.
     */
    private val onSetAlarmClickListener = View.OnClickListener {
        binding.calendarView.selectedDates.takeIf {
            !it.isNullOrEmpty()
        }?.let {
            AdsManager.getInstance().showFullScreenAds(AdPlacement.ON_ALARM_DATE_SETUP)
            viewModel.postCalendarSelection(it[0])
            navigateBack()
        }
    }

    override fun
            createViewModel(): CalendarViewModel {
        return CalendarViewModel()
    }

    override fun onStart() {
        super.onStart()
        AdsManager.getInstance().start(context)
        // The nullable cast gives null when no activity is attached, but it throws if the activity
        // is of another type.
        val activityToClose = activity as BaseClockActivity?
        val shouldClose = viewModel.onPermissionResult(
            activityToClose,
            args,
            0L,
            binding.calendarView.visibleDays,
            binding.calendarView.selectedDates,
            binding.calendarView.currentPageDate,
            requireActivity().baseContext
        )
        // The snackbar appears only when the view model returns true for the permission result.
        if (shouldClose) {
            activityToClose?.showPermissionSnackbar(4)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupContent subscribes to the relays before restoreState runs, so any values that
        // restoreState emits reach the views.
        setupContent()
        viewModel.restoreState(args)
        bindListeners()
    }

    @get:LayoutRes
    override val layoutId: Int
        get() = R.layout.fragment_calendar

    private fun setupContent() {
        setupToolbar(binding.root, R.string.events)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        with(binding.itemsRecycler) {
            setHasFixedSize(true)
            layoutManager = linearLayoutManager
            addItemDecoration(SpaceItemDecoration(5.dpToPx()))
            adapter = viewModel.adapter
            itemAnimator = DefaultItemAnimator()
        }
        // Every subscription goes into disposables, which onConfigurationChanged clears before
        // subscribing again, so each relay drives only the current binding.
        viewModel.daysRelay
            .subscribeBy(onNext = {
                binding.calendarView.setEvents(it)
            })
            .addTo(disposables)
        viewModel.positionRelay
            .subscribeBy(onNext = {
                binding.itemsRecycler.layoutManager?.scrollToPosition(it)
            })
            .addTo(disposables)
        viewModel.dateRelay
            .subscribeBy(onNext = {
                binding.calendarView.setDate(it)
            })
            .addTo(disposables)
        binding.calendarView.showCurrentMonthPage()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list and calendar events are reloaded after returning from
        // another screen.
        viewModel.resetAndLoad(
            0L,
            binding.calendarView.visibleDays,
            binding.calendarView.selectedDates,
            binding.calendarView.currentPageDate,
            requireActivity().baseContext
        )
    }

    private fun bindListeners() {
        with(binding) {
            btnSave.setOnClickListener(onSetAlarmClickListener)
            calendarView.setOnDayClickListener(onDayClickListener)
            calendarView.setOnPreviousPageChangeListener(pageChangeAction)
            calendarView.setOnForwardPageChangeListener(pageChangeAction)
        }
    }

    /**
     * The order matters here. Clearing disposables first stops the old subscriptions from writing
     * to views that are about to be removed. The new binding is inflated into the same parent,
     * then setupContent subscribes it, publishState re-emits the current state to it, and the
     * listeners are attached last.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val parent = view as ViewGroup?
        disposables.clear()
        parent?.removeAllViews()
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflateBinding(inflater, parent, true)
        setupContent()
        viewModel.publishState()
        bindListeners()
    }
}
