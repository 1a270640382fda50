/*
 * Shows the advanced settings as a list filled by AdvancedSettingsAdapter, and carries out the
 * tapped row according to its item type. A row can open another fragment, show its dialog, start a
 * sub-activity for a result, or toggle a boolean preference stored in AppSettings under the item's
 * label. onCreateView assigns adapter and settings, and the click handler and refreshList both use
 * them, so it must run before either. The adapter refreshes after every tap, on every resume and
 * on each NightModeEvent, so the rows keep showing the stored values.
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

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.adapter.AdvancedSettingsAdapter;
import com.brivirel.myclockfree.data.SettingsItem;
import com.brivirel.myclockfree.events.NightModeEvent;
import com.brivirel.myclockfref.R;

public class AdvancedSettingsFragment extends BaseFragment {

    public AdvancedSettingsAdapter adapter;
    public AppSettings settings;
    public ListView optionsList;

    /**
     * Dispatches on the item type. A FRAGMENT, DIALOG or SUB_ACTIVITY row whose target is null
     * does nothing, yet the adapter still refreshes below.
     */
    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        SettingsItem item = adapter.getItem(position);
        switch (item.type) {
            case FRAGMENT: {
                if (item.fragment != null) {
                    openFragment(item.fragment, null, null);
                }
                break;
            }
            case DIALOG: {
                if (item.dialog != null) {
                    item.dialog.show();
                }
                break;
            }
            case SUB_ACTIVITY: {
                if (item.launchIntent != null) {
                    // The sub-activity is started with request code 6.
                    startActivityForResult(item.launchIntent, 6);
                }
                break;
            }
            // Any other item type is treated as a checkbox row: the row's own checkbox flips, and
            // its new state is saved.
            default: {
                CompoundButton chkBox = (CheckBox) view.findViewById(R.id.rowChecked);
                chkBox.setChecked(!chkBox.isChecked());
                // The state is read after the toggle, so the stored value is the new one: an
                // unchecked box is stored as true.
                settings.setBooleanPref(item.label, chkBox.isChecked());
                ((ClockActivity)getActivity()).refreshViews();
                break;
            }
        }
        // Runs after every branch so that the rows redraw with whatever the branch changed.
        adapter.refresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_display, container, false);
        setupToolbar(view, R.string.settings_advanced);
        settings = ClockApplication.findDatabase();

        optionsList = (ListView) view.findViewById(R.id.displayOptList);
        adapter = new AdvancedSettingsAdapter((ClockActivity) getActivity());
        optionsList.setAdapter(adapter);

        // Forwards each row tap to onItemClicked with the same position and view.
        optionsList.setOnItemClickListener(
                (parent, fragmentView, position, id) ->
                        onItemClicked(parent, fragmentView, position, id)
        );

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up values changed while the list was hidden, for example inside
        // the sub-activity started for a result.
        refreshList();
    }

    public final void refreshList() {
        adapter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread (NightModeEvent event) {
        refreshList();
    }
}
