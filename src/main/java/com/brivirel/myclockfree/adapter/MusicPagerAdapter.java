/*
 * Supplies a pager with two fixed pages: position 0 is a list built in code whose row taps pass
 * the tapped position to WhiteNoiseAdapter.selectPosition, and any other position gets a
 * UserPlaylistFragment.
 */
package com.brivirel.myclockfree.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.fragments.UserPlaylistFragment;
import com.brivirel.myclockfref.R;

/**
 * The two sources of the sleep timer's sound: white noise (page 0) and the user's playlist of
 * device music (page 1).
 */
public class MusicPagerAdapter extends FragmentPagerAdapter {

    public MusicPagerAdapter(FragmentManager fragmentManager) {
        // With this behavior only the visible page's fragment is moved to the resumed state, and
        // the other page stops at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the playlist page, so this test and the one in
        // getPageTitle rely on getCount staying at 2.
        return position == 0 ? new WhiteNoisePage() : new UserPlaylistFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ClockApplication.getAppResources()
                .getString(position == 0 ? R.string.white_noise : R.string.tab_music);
    }

    /**
     * The noise sounds to pick from; the pick is stored by WhiteNoiseAdapter.
     */
    public static class WhiteNoisePage extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // A new list and adapter are built each time the view is created; the container and
            // saved state are not used.
            ListView list = new ListView(requireContext());
            WhiteNoiseAdapter adapter = new WhiteNoiseAdapter(requireContext());
            list.setAdapter(adapter);
            // The row index is passed through as is, so the adapter's rows and positions must line
            // up one to one.
            list.setOnItemClickListener((parent, view, position, id) -> adapter.selectPosition(position));
            return list;
        }
    }
}
