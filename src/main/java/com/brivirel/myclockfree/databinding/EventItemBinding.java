/*
 * Declares the binding type for the event list item layout: a date, a time, a title and a radio
 * button, plus a bindable CalendarDayViewModel. The inflate methods inflate R.layout.item_event
 * and return its binding, and the constructor stores the four views.
 */
package com.brivirel.myclockfree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivirel.myclockfree.viewmodel.CalendarDayViewModel;
import com.brivirel.myclockfref.R;

public abstract class EventItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView dateView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RadioButton radioButton;

  @Bindable
  public CalendarDayViewModel viewModel;

  public EventItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dateView, RadioButton radioButton, TextView timeView, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateView = dateView;
    this.radioButton = radioButton;
    this.timeView = timeView;
    this.titleView = titleView;
  }

  /**
   * Uses the default binding component that DataBindingUtil holds and forwards to
   * inflateWithComponent.
   */
  @NonNull
  public static EventItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventItemBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates item_event into parent when attachToParent is true and returns the
    // binding it creates as this type.
    return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.item_event, parent, attachToParent, component);
  }
}
