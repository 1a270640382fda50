/*
 * Holds the views shared by both calendar screen layouts, so callers can use either layout through
 * one type. Subclasses find the views in their inflated layout and pass them to the constructor,
 * which stores each one in a final field. eventsLayout stays null in the layout that has no events
 * area. The subclass setters write viewModel and then schedule a rebind.
 */
package com.brivirel.myclockfree.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.myclockfree.viewmodel.CalendarViewModel;
import com.applandeo.materialcalendarview.CalendarView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class CalendarLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final FrameLayout clickLayout;

  // Only present in the layout variant that shows events
  @Nullable
  public final ConstraintLayout eventsLayout;

  @NonNull
  public final RecyclerView itemsRecycler;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Exposed to layout expressions as the viewModel variable. The subclass setViewModel writes it
   * and then flags a rebind, so assigning the field directly does not refresh any view.
   */
  @Bindable
  public CalendarViewModel viewModel;

  /**
   * _localFieldCount is the number of observables the subclass tracks, which is two in both
   * subclasses. The views are stored exactly as passed, so a subclass must supply them in this
   * parameter order.
   */
  public CalendarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, TextView btnSave, CalendarView calendarView, FrameLayout clickLayout,
      ConstraintLayout eventsLayout, RecyclerView itemsRecycler,
      ProgressBar progressBar, TextView titleView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.btnSave = btnSave;
    this.calendarView = calendarView;
    this.clickLayout = clickLayout;
    this.eventsLayout = eventsLayout;
    this.itemsRecycler = itemsRecycler;
    this.progressBar = progressBar;
    this.titleView = titleView;
    this.toolbar = toolbar;
  }
}
