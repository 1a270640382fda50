/*
 * Lets the user set the reminder's time and weekdays. Both controls write straight to AppSettings
 * keys, after which onReminderChanged builds a fresh AlarmReminder, schedules it and refreshes the
 * time label. The fields are filled in onCreateView and then used by the click handlers.
 */
package com.brivirel.myclockfree.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.adapter.DaysAdapter;
import com.brivirel.myclockfree.data.AlarmReminder;
import com.brivirel.myclockfree.data.DayOfWeekDao;
import com.brivirel.myclockfref.R;

/**
 * Sets the next-day alarm check: the time of day of the reminder and the weekdays it runs on (no
 * day turns it off). Each change is stored and the reminder is scheduled again.
 */
public class CheckNextAlarmFragment extends BaseFragment {

    public AppSettings settings;
    public AlarmReminder reminder;
    public TextView timeView;
    public DaysAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_check_next_alarm, container, false);
        setupToolbar(root, R.string.settings_advanced_check_next_alarm);

        settings = ClockApplication.findDatabase();
        // Writes the default time and day on first use.
        reminder = new AlarmReminder();

        timeView = root.findViewById(R.id.checkTime);
        // The picker opens at the current reminder's hour and minute, and the 24-hour setting is
        // read again on each tap.
        timeView.setOnClickListener(v -> showTimePickerDialog(reminder.hour, reminder.minute,
                new TimePickerCallback() {
                    @Override
                    public void onTimeSet(DialogInterface dialog, int hour, int minute) {
                        // Both keys are written before onReminderChanged runs, because the
                        // reminder it builds must follow the new values.
                        settings.setIntPref("settings_adv_check_next_alarm_hour", hour);
                        settings.setIntPref("settings_adv_check_next_alarm_minute", minute);
                        onReminderChanged();
                    }

                    // A cancelled pick leaves the settings and the schedule untouched.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }, settings.isUse24HourFormat()));

        ListView dayList = root.findViewById(R.id.dayList);
        // The selection starts from the reminder's days, and all weekdays come from DayOfWeekDao
        // as the rows.
        adapter = new DaysAdapter(getActivity(), new DayOfWeekDao().getAllDays(), reminder.getDays());
        dayList.setAdapter(adapter);
        dayList.setOnItemClickListener((parent, view, position, id) -> {
            // The day's item id, not the row position, is the key that setSelected and isSelected
            // use.
            int day = (int) adapter.getItem(position).getItemId();
            adapter.setSelected(day, !adapter.isSelected(day));
            // The whole selected-id list is stored after each tap, not just the changed day.
            settings.setIntList("settings_adv_check_next_alarm_days", adapter.getSelectedIds());
            onReminderChanged();
        });

        timeView.setText(reminder.toString());
        return root;
    }

    private void onReminderChanged() {
        // Replacing the object rather than editing it means the label and the schedule come from a
        // new reminder built after the settings writes.
        reminder = new AlarmReminder();
        reminder.scheduleAlarm();
        timeView.setText(reminder.toString());
    }
}
