/*
 * Shows a two-page sound picker whose tab strip and swipeable pager stay in step in both
 * directions. The stored white-noise flag picks the opening page. Each later page change writes
 * that flag back, true only for the first page. Choosing the second tab asks the hosting activity,
 * after a short delay, to handle storage permission.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.BaseClockActivity;
import com.brivirel.myclockfree.adapter.MusicPagerAdapter;
import com.brivirel.myclockfref.R;
import com.google.android.material.tabs.TabLayout;

public class MusicSelectionFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_selected_music, null);
        final ViewPager musicPages;

        setupToolbar(view, R.string.sound_and_music);


        // A true flag opens the first page and false opens the second, e.g. false gives currentTab
        // 1.
        boolean systemMusicPageShowed = ClockApplication.findDatabase().isSleepTimerWhiteNoise();
        int currentTab = 0;
        if (!systemMusicPageShowed) {
            currentTab = 1;
        }


        final MusicPagerAdapter pagerAdapter = new MusicPagerAdapter(getChildFragmentManager());

        musicPages = (ViewPager) view.findViewById(R.id.music_pages);
        musicPages.setAdapter(pagerAdapter);


        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(0)));
        tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(1)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Swipes move the tab indicator, and the tab listener below moves the pager, so both
        // controls show the same page.
        musicPages.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                musicPages.setCurrentItem(tab.getPosition());

                if (tab.getPosition() == 1) {
                    final BaseClockActivity activity = (BaseClockActivity) getActivity();
                    if (activity != null) {
                        final Handler mHandler = new Handler();
                        // The request waits 300 ms on the handler and reuses the activity checked
                        // non-null just above; it runs only for the second tab.
                        mHandler.postDelayed(() -> refreshMusicActivity(activity), 300);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        musicPages.setCurrentItem(currentTab);

        // Added after the first page is set, so from here each selected page saves position == 0
        // as the flag, e.g. page 1 stores false.
        musicPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ClockApplication.findDatabase().setSleepTimerWhiteNoise(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        return view;
    }

    private static void refreshMusicActivity(BaseClockActivity activity) {
        activity.subscribeStoragePermission();
    }
}
