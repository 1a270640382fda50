/*
 * Shows the settings menu as a RecyclerView fed by SettingsAdapter, and turns a confirmed tap into
 * an action picked by the payload type of the tapped item. An Intent starts an activity, a
 * BaseFragment is shown through ClockActivity, and a SupportAction is run against that activity. A
 * SwitchEvent from the bus redraws the whole list.
 */
package com.brivirel.myclockfree.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.adapter.SettingsAdapter;
import com.brivirel.myclockfree.events.SwitchEvent;
import com.brivirel.myclockfree.listener.RecyclerItemClickListener;
import com.brivirel.myclockfree.support.SupportAction;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfref.R;
import com.safedk.android.utils.Logger;

public class FunctionSettingsFragment extends BaseFragment {
    public SettingsAdapter settingsAdapter;

    // logs the call before starting the activity
    private static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ attributes on the root element of the XML
        // are not applied against the container.
        View view = inflater.inflate(R.layout.fragment_settings_main, null);

        settingsAdapter = new SettingsAdapter(getActivity());
        RecyclerView rvFunctions = (RecyclerView) view.findViewById(R.id.rvFunctions);
        rvFunctions.setAdapter(settingsAdapter);
        rvFunctions.setItemAnimator(new DefaultItemAnimator());
        rvFunctions.setLayoutManager(new LinearLayoutManager(getActivity()));

        rvFunctions.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
            rvFunctions, new RecyclerItemClickListener.ItemTapListener() {
            @Override
            public void onItemTapConfirmed(View view, int position) {
                // A payload of any other type, or null, matches no branch below and the tap does
                // nothing.
                Object value = settingsAdapter.getItem(position).payload;
                FragmentActivity activity = getActivity();
                // A tap can arrive after the fragment has left its activity; returning here keeps
                // the casts and calls below off a null activity.
                if (activity == null) {
                    // Activity has been detached
                    return;
                }
                if (value instanceof Intent) {
                    startActivityLogged(activity, (Intent) value);

                } else if (value instanceof BaseFragment) {
                    ((ClockActivity) activity).showFragment((BaseFragment) value, null);
                    // Only the alarm list logs an analytics event, with Settings given as its
                    // source.
                    if (value instanceof AlarmsFragment)
                        AnalyticsEvents.logAlarmListOpened("Source", "Settings");

                } else if (value instanceof SupportAction) {
                    ((SupportAction) value).execute((ClockActivity) activity);
                }
            }


            @Override
            public void onItemDoubleTap(View view, int position) {
            }

            @Override
            public void onItemLongPress(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
            }
        }));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SwitchEvent event) {
        // The adapter is created in onCreateView, so an event that arrives before the view exists
        // finds it null and is skipped.
        if (settingsAdapter != null)
            settingsAdapter.notifyDataSetChanged();
    }
}
