/*
 * Shared base for the app's screens. It holds an argument Bundle, a panel side chosen from the
 * subclass type, and the toolbar it sets up. Subclasses get helpers to go back, to open another
 * fragment through ClockActivity and to show a time picker dialog. Each instance is registered on
 * the default EventBus while attached. On every resume it copies the sticky BundleEvent's extras
 * into eventBundle and removes that event, so a posted bundle goes to the next fragment that
 * resumes. The soft keyboard is hidden on pause.
 */
package com.brivirel.myclockfree.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.events.BundleEvent;
import com.brivirel.myclockfree.events.SettingsChangedEvent;
import com.brivirel.myclockfref.R;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment {
    public Toolbar toolbar;
    /**
     * Extras taken from a sticky BundleEvent on the latest onResume; null when no such event was
     * waiting.
     */
    public Bundle eventBundle;
    /**
     * Starts empty, but setArgs replaces it with whatever is passed, including null from callers
     * of openFragment that pass no extras.
     */
    public Bundle args = new Bundle();

    /**
     * Defaults to RIGHT; the constructor switches it to LEFT for six subclass types.
     */
    public PanelSide panelSide = PanelSide.RIGHT;

    public BaseFragment() {
        super();
        // instanceof tests the concrete object being built, so this check sees the real subclass
        // even though it runs in the base constructor.
        if (this instanceof AlarmsFragment
                || this instanceof AlarmEditFragment
                || this instanceof DaysFragment
                || this instanceof RingtoneFragment
                || this instanceof SnoozeFragment
                || this instanceof CalendarFragment) {
            panelSide = PanelSide.LEFT;
        }
    }

    public Bundle getArgs() {
        return args;
    }

    /**
     * Each side carries a tag string that toString returns, e.g. LEFT prints as left_panel.
     */
    public enum PanelSide {
        LEFT("left_panel"),
        RIGHT("right_panel");

        private String tag;

        private PanelSide(String tag) {
            this.tag = tag;
        }

        @NonNull
        @Override
        public String toString() {
            return tag;
        }
    }

    // navigate to previous fragment - one step back
    public void navigateBack() {
        // Needs the fragment to be attached, because getActivity() returns null otherwise.
        getActivity().onBackPressed();
    }

    public void setupToolbar(View rootView, int resTitle) {
        // A layout without an R.id.toolbar view skips the whole setup; otherwise the host must be
        // an AppCompatActivity for the casts below to succeed.
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(resTitle);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Returns this so the call can be chained on a new fragment, e.g. new X().setArgs(b).
     */
    public BaseFragment setArgs(Bundle args) {
        this.args = args;
        return this;
    }

    public interface TimePickerCallback {
        void onTimeSet(DialogInterface dialog, int hour, int minute);

        void onCancel(DialogInterface dialog);
    }

    /**
     * Builds a TimePicker in code and returns an AlertDialog that is already showing. OK reports
     * the picker's hour and minute as they are at the moment of the tap, and Cancel calls
     * onCancel.
     */
    public Dialog showTimePickerDialog(int initHour, int initMinute,
                                      @NonNull TimePickerCallback callback, boolean is24hourView) {
        final TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(is24hourView);

        picker.setCurrentHour(initHour);
        picker.setCurrentMinute(initMinute);

        return new AlertDialog.Builder(getActivity()).setTitle("")
            .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onTimeSet(dialog,
                                                                                                          picker.getCurrentHour(),
                                                                                                          picker.getCurrentMinute()))
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel(dialog))
            .setView(picker).show();
    }

    /**
     * Installs extras as the target's args and asks ClockActivity to show it with null as the
     * second argument; under any other host activity the call does nothing.
     */
    public void openFragment(BaseFragment fragment,
                                 @Nullable Bundle extras,
                                 @Nullable PanelSide panelSide) {
        if (getActivity() instanceof ClockActivity) {
            ClockActivity activity = (ClockActivity) getActivity();
            fragment.setArgs(extras);
            activity.showFragment(fragment, null);
        }
    }

    /**
     * Same flow as openFragment, but passes backWithDelay to showFragment instead of null.
     */
    public void openFragmentWithDelay(BaseFragment fragment,
                                 @Nullable Bundle extras,
                                 boolean backWithDelay) {
        if (getActivity() instanceof ClockActivity) {
            ClockActivity activity = (ClockActivity) getActivity();
            fragment.setArgs(extras);
            activity.showFragment(fragment, backWithDelay);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so bus events reach the fragment only between attach
        // and detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Empty default handler that subclasses can override. EventBus matches onEventMainThread by
     * name and delivers on the main thread.
     */
    @SuppressWarnings({"EmptyMethod", "unused"})
    public void onEventMainThread(SettingsChangedEvent event) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() must be non-null here; the window token of the root view is enough to hide the
        // keyboard, whichever child had focus.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A sticky event stays in the bus until it is removed. Removing it right after reading
        // delivers the bundle to a single resume, and the else branch resets eventBundle so older
        // extras do not carry over.
        BundleEvent be = EventBus.getDefault().getStickyEvent(BundleEvent.class);
        if (be != null) {
            eventBundle = be.extras;
            EventBus.getDefault().removeStickyEvent(be);
        } else {
            eventBundle = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
