/*
 * Feeds a list of advanced settings rows. buildItems fills the items list with SettingsItem
 * entries of check-box, fragment or dialog kind. getView inflates each row's layout and fills its
 * title, description and check state from the current AppSettings values. The two nightstand rows
 * and the time-picker row hold AlertDialogs that are built up front by createNightstandDialog and
 * showTimePickerDialog. Picking an option writes the preference, dismisses the dialog and posts a
 * NightModeEvent on the default EventBus. refresh rebuilds the rows so that fresh dialogs and
 * current labels replace the old ones.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.data.AlarmReminder;
import com.brivirel.myclockfree.data.SettingsItem;
import com.brivirel.myclockfree.events.NightModeEvent;
import com.brivirel.myclockfree.fragments.CheckNextAlarmFragment;
import com.brivirel.myclockfree.fragments.GotoSleepFragment;
import com.brivirel.myclockfref.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AdvancedSettingsAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Rows in display order, cleared and refilled by buildItems; positions depend on whether the
     * flash light row was added.
     */
    public ArrayList<SettingsItem> items;
    public ClockActivity activity;
    /**
     * Settings store fetched once in the constructor and read in getView for the nightstand,
     * time-picker and go-to-sleep descriptions.
     */
    public AppSettings preferences;

    public AdvancedSettingsAdapter(ClockActivity activity) {
        this.activity = activity;
        preferences = ClockApplication.findDatabase();

        inflater = (LayoutInflater)activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        items = new ArrayList<SettingsItem>();
        // Must run after activity and items are set, because buildItems fills the list that
        // getCount and getView read and builds dialogs on the activity.
        buildItems();
    }

    /**
     * Rebuilds every row, including new dialog instances that capture the currently stored
     * choices, then asks the list to redraw.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public SettingsItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Stores the tapped label index for the power (true) or battery (false) case, closes the
     * dialog, broadcasts a NightModeEvent and has the activity refresh its views.
     */
    private void saveNightstandChoice(AppSettings preferences, boolean power, DialogInterface dialog,
                                      int which) {
        preferences.setNightstandInterval(power, which);
        dialog.dismiss();

        EventBus.getDefault().post(new NightModeEvent());

        activity.refreshViews();
    }

    /**
     * Has the DialogInterface.OnClickListener shape so it can be passed as a method reference for
     * cancel buttons; the index is ignored.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Builds a single-choice dialog over the sleep timer labels with the stored power or battery
     * interval preselected. The preselected index is read when the dialog is built, so a dialog
     * made before a change shows the old choice until buildItems runs again.
     */
    public final AlertDialog createNightstandDialog(final boolean power) {
        final AppSettings settings = ClockApplication.findDatabase();

        int current = settings.getNightstandInterval(power);

        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle("");

        b.setSingleChoiceItems(settings.getSleepTimerLabels(), current,
	            (dialog, i) -> AdvancedSettingsAdapter.this.saveNightstandChoice(settings, power, dialog, i));

        b.setNegativeButton(activity.getResources().getString(R.string.cancel),
                AdvancedSettingsAdapter::dismissDialog);
        return b.create();
    }

    /**
     * Builds the two-option time picker dialog, where index 0 is the analog label and 1 is the
     * rolling label, matching the 0 check in buildItems and getView.
     */
    public final AlertDialog showTimePickerDialog() {
        final AppSettings settings = ClockApplication.findDatabase();

        int current = settings.getTimePickerType();

        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle("");

        CharSequence[] labels = {
                activity.getResources().getString(R.string.settings_advanced_time_picker_type_analog),
                activity.getResources().getString(R.string.settings_advanced_time_picker_type_rolling)
        };

        b.setSingleChoiceItems(labels, current,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Writes the tapped index under the same key the row uses as its label;
                        // unlike the nightstand dialog, it does not call activity.refreshViews.
                        settings.setIntPref("settings_adv_time_picker_type", i);
                        dialog.dismiss();

                        EventBus.getDefault().post(new NightModeEvent());
                    }
                }
        );

        b.setNegativeButton(activity.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return b.create();
    }

    /**
     * Clears and refills the rows in display order; a description resource of 0 on a dialog row
     * means getView supplies the text from preferences instead.
     */
    public final void buildItems() {
        items.clear();
        items.add(new SettingsItem(
                SettingsItem.ItemType.CHECK_BOX,
                "settings_adv_auto_snooze",
                R.string.settings_advanced_autosnooze,
                R.string.settings_advanced_autosnooze_desc
        ));


        items.add(new SettingsItem(
                SettingsItem.ItemType.CHECK_BOX,
                "settings_adv_notifies",
                R.string.settings_advanced_notifies,
                R.string.settings_advanced_notifies_desc));

        CheckNextAlarmFragment checkNextAlarmFragment = new CheckNextAlarmFragment();
        items.add(new SettingsItem(
                SettingsItem.ItemType.FRAGMENT,
                "settings_adv_check_next_alarm",
                R.string.settings_advanced_check_next_alarm,
                R.string.settings_advanced_check_next_alarm_desc,
                checkNextAlarmFragment
        ));

        // The inactive description is only a starting value; getView replaces it with active or
        // inactive from isCheckGotoSleep.
        items.add(new SettingsItem(
                SettingsItem.ItemType.FRAGMENT,
                "settings_adv_check_goto_sleep",
                R.string.settings_advanced_check_goto_sleep,
                R.string.inactive,
                new GotoSleepFragment()
        ));

        // Description resource 0 still leaves this row's description visible in getView, which
        // sets it to the label of the stored power interval.
        items.add(new SettingsItem(
                SettingsItem.ItemType.DIALOG,
                "settings_adv_nightstand_power_interval",
                R.string.settings_advanced_night_stand_power,
                0,
                createNightstandDialog(true)
        ));

        items.add(new SettingsItem(
                SettingsItem.ItemType.DIALOG,
                "settings_adv_nightstand_battery_interval",
                R.string.settings_advanced_night_stand_battery,
                0,
                createNightstandDialog(false)
        ));

        // The flash light row is added only when the torch controller reports a flash, so on other
        // devices the time-picker row moves up one position.
        if (ClockApplication.findTorchController().isFlashAvailable()) {
            items.add(new SettingsItem(
                            SettingsItem.ItemType.CHECK_BOX,
                            "settings_adv_fl",
                            R.string.settings_advanced_flash_light,
                            R.string.settings_advanced_flash_light_desc)
            );
        }

        // A value of 0 picks the analog label and any other value picks the rolling label.
        final int pickerType = ClockApplication.findDatabase().getTimePickerType();
        items.add(new SettingsItem(
                SettingsItem.ItemType.DIALOG,
                "settings_adv_time_picker_type",
                R.string.settings_advanced_time_picker_type,
                (pickerType == 0) ?
                    R.string.settings_advanced_time_picker_type_analog :
                    R.string.settings_advanced_time_picker_type_rolling,
                showTimePickerDialog()
        ));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three views of one row; checked is a plain View and is cast to CheckBox only in
     * the check-box cases of getView.
     */
    public static class SettingRowHolder {
        public TextView title;
        public TextView desc;
        public View checked;
    }

    public SettingRowHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SettingsItem item = getItem(position);

        // A new row is inflated on every call from the item's own layout resource, so convertView
        // is never reused.
        convertView = inflater.inflate(item.getLayoutRes(), parent, false);

        holder = new SettingRowHolder();

        holder.title = (TextView)convertView.findViewById(R.id.rowTitle);
        holder.desc = (TextView)convertView.findViewById(R.id.rowDesc);
        holder.checked = convertView.findViewById(R.id.rowChecked);

        holder.title.setText(activity.getResources().getString(item.primaryValue));
        // A positive secondaryValue is a string resource for the description; 0 hides the
        // description except on the two nightstand rows, whose text is set below.
        if (item.secondaryValue > 0) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(activity.getResources().getString(item.secondaryValue));
        } else {
            if (item.label == "settings_adv_nightstand_power_interval" ||
                    item.label == "settings_adv_nightstand_battery_interval") {
                holder.desc.setVisibility(View.VISIBLE);
            } else {
                holder.desc.setVisibility(View.GONE);
            }
        }

        // Fills the dynamic part of each row by label; labels that are not listed keep only their
        // title and fixed description.
        switch (item.label) {
            case "settings_adv_auto_snooze":
                if (holder.checked != null)
                    ((CheckBox)holder.checked).setChecked(ClockApplication.findDatabase().isAutoSnooze());

                break;
            case "settings_adv_show_battery":
                ((CheckBox)holder.checked).setChecked(ClockApplication.findDatabase().isShowBattery());
                break;

            case "settings_adv_fl":
                ((CheckBox)holder.checked).setChecked(ClockApplication.findDatabase().isFlashEnabled());
                break;

            case "settings_adv_notifies":
                ((CheckBox)holder.checked).setChecked(ClockApplication.findDatabase().isNotifiesEnabled());
                break;

            case "settings_adv_check_next_alarm":
                // Shows the reminder's text when it has at least one day, otherwise the default
                // description string.
                AlarmReminder reminder = new AlarmReminder();
                holder.desc.setText(reminder.getDays().size() > 0 ?
                                reminder.toString() :
                                activity.getResources().getString(R.string.settings_advanced_check_next_alarm_desc)
                );

                break;

            case "settings_adv_nightstand_power_interval":
                // Looks up the label for the stored power interval, which is the same value the
                // power dialog preselects.
                holder.desc.setText(
                        preferences.getSleepTimerLabel(preferences.getNightstandInterval(true))
                );
                break;

            case "settings_adv_nightstand_battery_interval":
                holder.desc.setText(
                        preferences.getSleepTimerLabel(preferences.getNightstandInterval(false))
                );
                break;

            case "settings_adv_time_picker_type":
                final int pickerType = preferences.getTimePickerType();
                // setText with a resource id loads that string; 0 gives analog and any other value
                // gives rolling, as in buildItems.
                holder.desc.setText((pickerType == 0) ?
                                R.string.settings_advanced_time_picker_type_analog :
                                R.string.settings_advanced_time_picker_type_rolling
                );
                break;

            case "settings_adv_check_goto_sleep":
                // Replaces the fixed inactive description with the current state.
                holder.desc.setText(preferences.isCheckGotoSleep() ? R.string.active : R.string.inactive);
                break;
        }

        return convertView;
    }
}
