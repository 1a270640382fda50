/*
 * Shows a dialog holding an AlarmTimePicker that starts at the time given to setInitialTime. The
 * positive button calls the callback's onConfirm and then onTimeSet with the picker's values, and
 * the negative button calls onCancel. Every click dismisses the dialog. The 24-hour and seconds
 * settings are static on AlarmTimePicker, so they apply to every picker created after they are
 * set. The initial time and callback must be set before onCreateView reads them.
 */
package com.brivirel.myclockfree.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.view.picker.AlarmTimePicker;
import com.brivirel.myclockfref.R;

/**
 * A dialog for onset time.
 * <p>
 * It shows a clock time picker
 */
public class TimePickerDialogFragment extends DialogFragment
        implements View.OnClickListener {

    public TimePickerCallback callback;

    /**
     * Hour of day, 0..23: setInitialTime takes a 24-hour value, and onCreateView derives AM or PM
     * from it.
     */
    public int hour = 0;
    public int minute = 0;
    public int seconds = 0;

    public AlarmTimePicker picker;
    public Button positiveButton;
    public Button negativeButton;

    public interface TimePickerCallback {
        void onTimeSet(int hour, int minute, int seconds);
        void onConfirm ();
        void onCancel ();
    }

    /**
     * Changes a static AlarmTimePicker setting, so it must be called before the dialog's view is
     * created.
     */
    public static void setPickerShowSeconds(boolean showSeconds) { AlarmTimePicker.setShowSeconds(showSeconds); }

    public static void applyTwentyFourHourFormat() {
        // Takes the 24-hour choice from the stored app settings.
        AlarmTimePicker.setIs24Hours(ClockApplication.findDatabase().isUse24HourFormat());
    }

    public static void setPickerIs24Hours(boolean is24Hours) {
        AlarmTimePicker.setIs24Hours(is24Hours);
    }


    public void setCallback(TimePickerCallback callback) {
        this.callback = callback;
    }

    public void setInitialTime(int h24, int m, int s) {
        this.hour = h24;
        this.minute = m;
        this.seconds = s;
    }


    @Override
    public void onClick(View v) {
        // Without a callback, a click still dismisses the dialog but reports nothing.
        if (callback != null) {
            switch (v.getId()) {
                case R.id.positive_btn:
                    // onConfirm fires before onTimeSet delivers the chosen hour, minute and
                    // seconds.
                    callback.onConfirm();
                    callback.onTimeSet(picker.getHourOfDay(), picker.getMinute(), picker.getSeconds());
                    break;
                case R.id.negative_btn:
                    callback.onCancel();
                    break;
            }
        }
        this.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is removed before the content is inflated, as window features must be
        // requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setTitle("");

        View content = inflater.inflate(R.layout.alarm_time_picker_fragment, container, false);

        picker = (AlarmTimePicker) content.findViewById(R.id.picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        picker.setSeconds(seconds);
        // Hours below 12 count as AM, for example 15 gives PM.
        picker.setAm(hour < 12);

        positiveButton = (Button) content.findViewById(R.id.positive_btn);
        negativeButton = (Button) content.findViewById(R.id.negative_btn);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        return content;
    }
}
