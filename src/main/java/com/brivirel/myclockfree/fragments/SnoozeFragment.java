/*
 * Lets the user choose a snooze duration from a single-choice list. The starting selection is the
 * value passed as the "intent_extra_snooze" argument, or the saved snooze duration when no
 * arguments are present. Each tap marks the row in SnoozeAdapter and posts a sticky BundleEvent
 * carrying the selected value under the same key.
 */
package com.brivirel.myclockfree.fragments;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.adapter.SnoozeAdapter;
import com.brivirel.myclockfree.events.BundleEvent;
import com.brivirel.myclockfref.R;

import de.greenrobot.event.EventBus;

public class SnoozeFragment extends BaseFragment {

	public ListView snoozeList;
	public SnoozeAdapter snoozeAdapter;

	/**
	 * Read from the database at construction; onCreateView replaces it before use.
	 */
	public int snoozeMinutes = ClockApplication.findDatabase().getKdSnoozeDuration();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_snooze, null);

        BaseBundle args =  getArgs();
        int snooze = ClockApplication.findDatabase().getKdSnoozeDuration();
        if(args != null){
            // A passed value overrides the saved one; a bundle without the key keeps the saved
            // duration.
            snooze = args.getInt("intent_extra_snooze", snooze);
        }


        snoozeMinutes = snooze;
        setupToolbar(rootView, R.string.title_activity_snooze);

		snoozeList = (ListView) rootView.findViewById(R.id.snoozeList);
		snoozeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		snoozeAdapter = new SnoozeAdapter(getActivity(), snoozeMinutes);
		snoozeList.setAdapter(snoozeAdapter);
		snoozeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				snoozeAdapter.setSelectedValue(pos);
                // Each tap posts at once, so every change of selection is published.
                publishSnoozeEvent();
			}		
		});
		
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}


    public final void publishSnoozeEvent() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_extra_snooze", snoozeAdapter.getSelectedValue());

        BundleEvent snoozeEvent = new BundleEvent(bundle);
        // Sticky posting keeps the last event, so a subscriber that registers later still receives
        // the most recent choice.
        EventBus.getDefault().postSticky(snoozeEvent);
    }
}
