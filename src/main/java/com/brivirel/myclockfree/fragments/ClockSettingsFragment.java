/*
 * Shows the available clocks in a vertical RecyclerView and applies the one the user picks. A tap
 * on a new row stores that clock's colorId in the app settings, reloads the list and asks a
 * ClockActivity host to refresh its views. Tapping the row already applied in this session
 * navigates back instead. A long press stores the same setting but reloads the host's clock view
 * and leaves the remembered selection unchanged.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.adapter.ClockPickerAdapter;
import com.brivirel.myclockfree.data.TintedBitmap;
import com.brivirel.myclockfree.listener.RecyclerItemClickListener;
import com.brivirel.myclockfref.R;

public class ClockSettingsFragment extends BaseFragment {

    /**
     * Position of the last clock applied by a tap in this fragment; -1 means none yet, and because
     * negative positions are rejected, the first tap never counts as a repeat.
     */
    public int selectedPosition = -1;
    public ClockPickerAdapter clockAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the fragment's container are not
        // applied to the root view.
        View rootView = inflater.inflate(R.layout.fragment_settings_clock, null);

        this.clockAdapter = new ClockPickerAdapter(getActivity());
        final RecyclerView rvThemes = rootView.findViewById(R.id.rvClock);
        rvThemes.setAdapter(clockAdapter);
        rvThemes.setItemAnimator(new DefaultItemAnimator());
        rvThemes.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvThemes.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvThemes, new RecyclerItemClickListener.ItemTapListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0) return;

                TintedBitmap clock = ClockSettingsFragment.this.clockAdapter.getClock(position);
                if (clock == null) return;

                // Example: tap row 2 and selectedPosition becomes 2; tap row 2 again and the
                // fragment navigates back without storing anything.
                if (ClockSettingsFragment.this.selectedPosition == position) {
                    //Return back if user tap on the current loaded clock
                    navigateBack();
                } else {
                    // Store the chosen clock; refreshViews below applies its digital color. The
                    // list reloads afterwards so it reflects the stored choice.
                    ClockApplication.findDatabase().setClockConfig(clock.colorId);
                    ClockSettingsFragment.this.clockAdapter.reloadClocks();

                    // Only a ClockActivity host gets its views refreshed. Any other host still gets
                    // the stored change.
                    if (getActivity() != null && getActivity() instanceof ClockActivity) {
                        ((ClockActivity) getActivity()).refreshViews();
                    }
                    ClockSettingsFragment.this.selectedPosition = position;
                }

            }

            @Override
            public void onItemLongPress(View view, int position) {
                if (position < 0) return;

                TintedBitmap clock = ClockSettingsFragment.this.clockAdapter.getClock(position);
                if (clock == null) return;

                // Unlike a tap, a long press does not update selectedPosition, so a later tap on
                // the same row stores and refreshes again rather than navigating back.
                ClockApplication.findDatabase().setClockConfig(clock.colorId);

                if (getActivity() != null && getActivity() instanceof ClockActivity) {
                    ((ClockActivity) getActivity()).reloadClockView(true);
                }

            }

            // Double taps and confirmed taps are not handled.
            @Override
            public void onItemDoubleTap(View view, int position) {

            }

            @Override
            public void onItemTapConfirmed(View view, int position) {

            }
        }));

        return rootView;
    }

}
