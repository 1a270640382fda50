/*
 * Shows the days from DayOfWeekDao as a checkable list, starting from the ids passed in under
 * "intent_extra_selected_days", and publishes the selection after every tap. Each click flips the
 * row's checkbox and records the new state in the adapter. postSelectedDays then builds a bundle
 * of the selected positive ids under the same key and posts it as a sticky BundleEvent.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brivirel.myclockfree.adapter.DaysAdapter;
import com.brivirel.myclockfree.data.DayOfWeekDao;
import com.brivirel.myclockfree.data.MediaEntry;
import com.brivirel.myclockfref.R;

import de.greenrobot.event.EventBus;

import com.brivirel.myclockfree.events.BundleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DaysFragment extends BaseFragment {
    public ListView dayListView;
    public DaysAdapter adapter;
    public DayOfWeekDao dayRepository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_days, null);

        setupToolbar(root, R.string.title_activity_days);

        // Preselected ids are read under the same key that postSelectedDays writes, so the result
        // bundle has the same shape as the input.
        ArrayList<Integer> preselected = getArgs().getIntegerArrayList("intent_extra_selected_days");
        dayListView = (ListView) root.findViewById(R.id.dayList);
        dayRepository = new DayOfWeekDao();
        adapter = new DaysAdapter(getActivity(), dayRepository.getAllDays(), preselected);
        dayListView.setAdapter(adapter);

        dayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final MediaEntry day = adapter.getItem(position);
                // The clicked row's checkbox is flipped by hand, and the new value is stored in
                // the adapter keyed by the item id rather than the list position.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.daySelected);
                checkBox.setChecked(!checkBox.isChecked());
                adapter.setSelected((int) day.getItemId(), checkBox.isChecked());

                // Posting on every click keeps the sticky event current, so onPause has nothing to
                // save.
                postSelectedDays();
            }
        });

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void postSelectedDays() {
        // Only entries that are true and have an id above zero are kept; for example {0=true,
        // 2=true, 3=false} yields [2], and the order follows HashMap iteration, not day order.
        HashMap<Integer, Boolean> data = adapter.getSelection();

        ArrayList<Integer> result = new ArrayList<>(data.size());

        for (Map.Entry<Integer, Boolean> entry : data.entrySet()) {
            int id = entry.getKey().intValue();
            if (entry.getValue() && id > 0) {
                result.add(id);
            }
        }

        Bundle arguments = new Bundle();
        arguments.putIntegerArrayList("intent_extra_selected_days", result);

        BundleEvent event = new BundleEvent(arguments);

        // postSticky keeps this event on the default bus, replacing any earlier BundleEvent, so a
        // subscriber that registers later still receives the latest selection.
        EventBus.getDefault().postSticky(event);
    }
}
