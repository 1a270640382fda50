/*
 * Shows the display settings list from DisplaySettingsAdapter. A tap on a dialog row with a dialog
 * shows that dialog. Any other tap toggles the row's checkbox and stores the new state in
 * AppSettings under the item's label. After every tap the adapter and the activity's views
 * refresh, so changed display options take effect at once.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.adapter.DisplaySettingsAdapter;
import com.brivirel.myclockfree.data.SettingsItem;
import com.brivirel.myclockfref.R;

public class DisplaySettingsFragment extends BaseFragment {

    public DisplaySettingsAdapter adapter;
    public AppSettings settings;
    public ListView displayList;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.activity_display, null);
        setupToolbar(view, R.string.settings_display);

        settings = ClockApplication.findDatabase();

        displayList = (ListView) view.findViewById(R.id.displayOptList);
        adapter = new DisplaySettingsAdapter(getActivity());
        displayList.setAdapter(adapter);
        displayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingsItem item = adapter.getItem(position);
                // Found before the branch, but used only when toggling.
                CompoundButton chkBox = (CheckBox) view.findViewById(R.id.rowChecked);

                // A DIALOG item whose dialog is null falls through to the checkbox toggle.
                if (item.type == SettingsItem.ItemType.DIALOG && item.dialog != null) {
                    item.dialog.show();
                } else {
                    chkBox.setChecked(!chkBox.isChecked());
                    // The stored value is the state after the toggle.
                    settings.setBooleanPref(item.label, chkBox.isChecked());
                }

                // Runs after either branch, so a dialog row also refreshes straight away.
                adapter.refresh();
                ((ClockActivity) getActivity()).refreshViews();
            }
        });

        return view;
    }
}
