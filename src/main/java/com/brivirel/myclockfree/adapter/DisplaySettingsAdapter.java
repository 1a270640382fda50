/*
 * Backs the list of display settings rows. A fixed list of SettingsItem entries, each keyed by a
 * label string, is drawn by getView, which reads each row's current value from the AppSettings
 * returned by ClockApplication.findDatabase(). The one dialog row opens a single-choice rotation
 * dialog that is built in the constructor. Picking an option saves it, posts a NightModeEvent on
 * EventBus, asks the hosting ClockActivity to reapply orientation and redraw, and refreshes the
 * list so the row's description shows the new choice.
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
import com.brivirel.myclockfree.data.SettingsItem;
import com.brivirel.myclockfree.events.NightModeEvent;
import com.brivirel.myclockfref.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

public class DisplaySettingsAdapter extends BaseAdapter {
    public int selectedOption;
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<SettingsItem> items;

    /**
     * Shared view holder that getView reassigns on every call, so it only carries state between
     * the steps of a single getView call.
     */
    public SettingsViewHolder holder;

    public DisplaySettingsAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // List order is display order. Each label is the switch key in getView and, for rows not
        // matched there, also the preference key. A secondary resource of 0 means the row has no
        // description. The rotation dialog is created while this list is built, so context must
        // already be assigned above.
        items = new ArrayList<>(Arrays.asList(
            new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_show_seconds", R.string.settings_display_show_sec, 0),
            new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_show_week_day", R.string.settings_display_show_week_day, 0),
            new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_adv_show_battery", R.string.settings_advanced_show_battery, 0),
            new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_use_24h", R.string.settings_display_24h, 0),
            new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_next_alarm", R.string.settings_display_show_next_alarm, 0),
            new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_move_to_change_br", R.string.settings_display_move_to_screen, R.string.settings_display_move_to_screen_desc),
            new SettingsItem(SettingsItem.ItemType.CHECK_BOX, "settings_adv_save_pixel", R.string.settings_advanced_check_save_pixel, 0),
            new SettingsItem(SettingsItem.ItemType.DIALOG, "settings_adv_rotation", R.string.settings_advanced_rotation, R.string.settings_advanced_rotation_desc,
                    createRotationDialog())
        ));
        AppSettings settings = ClockApplication.findDatabase();
        selectedOption = settings.getClockConfig();
    }

    /**
     * Runs when a rotation option is tapped. The index which is the option's position in
     * getRotationLabels() and is stored directly as the rotation setting. The casts below require
     * the adapter's context to be a ClockActivity; any other context throws ClassCastException.
     */
    private void onChoiceSelected(AppSettings settings, DialogInterface dialog, int which) {
        settings.setRotation(which);
        dialog.dismiss();
        EventBus.getDefault().post(new NightModeEvent());
        ((ClockActivity) context).applyOrientation();
        ((ClockActivity) context).refreshViews();
        // Redraws the rows so the rotation row's description picks up the newly saved label.
        refresh();
    }

    public static void onCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public SettingsItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Preselects the saved rotation index and sends each tap to onChoiceSelected. The negative
     * button only dismisses the dialog.
     */
    public final AlertDialog createRotationDialog() {
        AppSettings settings = ClockApplication.findDatabase();
        int systemRotation = settings.getRotationSetting();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setSingleChoiceItems(settings.getRotationLabels(), systemRotation, (dialog, which) -> onChoiceSelected(settings, dialog, which));
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), (dialog, which) -> onCancel(dialog, which));
        return builder.create();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the position of the row's layout in distinctLayouts(), so rows that
        // share a layout share a type and a recycled view only comes back with a matching layout.
        // For example, layouts A, A, B give types 0, 0, 1.
        return distinctLayouts().indexOf(getItem(position).getLayoutRes());
    }

    @Override
    public int getViewTypeCount() {
        // Never below 1, because a list view rejects a type count of 0, which an empty item list
        // would otherwise produce.
        return Math.max(1, distinctLayouts().size());
    }

    /**
     * Collects layout resources in first-appearance order and rebuilds them on every call, so type
     * numbers stay stable only while items is unchanged.
     */
    private ArrayList<Integer> distinctLayouts() {
        ArrayList<Integer> layouts = new ArrayList<>();
        for (SettingsItem each : items) {
            if (!layouts.contains(each.getLayoutRes())) {
                layouts.add(each.getLayoutRes());
            }
        }
        return layouts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppSettings settings = ClockApplication.findDatabase();
        final SettingsItem item = getItem(position);
        // A new view is inflated from the row's own layout. Reuse depends on getItemViewType so
        // that a recycled view already has the same layout.
        if (convertView == null) {
            convertView = inflater.inflate(item.getLayoutRes(), parent, false);
            holder = new SettingsViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.rowTitle);
            holder.description = (TextView) convertView.findViewById(R.id.rowDesc);
            // This is null when the row's layout has no check box, which is why each branch below
            // checks for null first.
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.rowChecked);
            convertView.setTag(holder);
        } else {
            holder = (SettingsViewHolder) convertView.getTag();
        }

        holder.title.setText(context.getResources().getString(item.primaryValue));

        // A secondaryValue of 0 marks a row without a description. GONE collapses the view so a
        // recycled row doesn't keep an old description.
        if (item.secondaryValue > 0) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(context.getResources().getString(item.secondaryValue));
        } else {
            holder.description.setVisibility(View.GONE);
        }

        // Rows with their own settings accessor are matched here. The rotation row shows the
        // use-device-settings text for value 0 and otherwise the label at that rotation index.
        switch (item.label) {
            case "settings_show_seconds": {
                if (holder.checkBox != null)
                    holder.checkBox.setChecked(ClockApplication.findDatabase().isShowSeconds());
                break;
            }
            case "settings_use_24h": {
                if (holder.checkBox != null)
                    holder.checkBox.setChecked(ClockApplication.findDatabase().isUse24HourFormat());
                break;
            }
            case "settings_adv_show_battery": {
                if (holder.checkBox != null)
                    holder.checkBox.setChecked(ClockApplication.findDatabase().isShowBattery());
                break;
            }
            case "settings_adv_rotation": {
                if (holder.description != null) {
                    holder.description.setText(
                            settings.getRotationSetting() == 0 ? context.getResources().getString(R.string.use_device_settings) :
                                    settings.getRotationLabel(settings.getRotationSetting()));
                }
                break;
            }
            // Every other row reads the boolean preference keyed by the row's label, passing true
            // as the second argument.
            default: {
                if (holder.checkBox != null) {
                    holder.checkBox.setChecked(ClockApplication.findDatabase().getBooleanPref(item.label, true));
                }
            }
        }
        return convertView;
    }

    public static class SettingsViewHolder {
        public TextView title;
        public TextView description;
        public CheckBox checkBox;
    }
}
