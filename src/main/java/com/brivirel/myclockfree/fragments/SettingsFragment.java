/*
 * Shows a settings screen with two tabs backed by SettingsPagerAdapter, kept in step both ways.
 * Swiping a page moves the selected tab through TabLayoutOnPageChangeListener, and tapping a tab
 * moves the pager. A boolean argument can open the second page directly. Leaving through home
 * shows a full-screen ad unless the database records the in-app purchase.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.ads.AdPlacement;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.adapter.SettingsPagerAdapter;
import com.brivirel.myclockfref.R;
import com.google.android.material.tabs.TabLayout;

public class SettingsFragment extends BaseSettingsFragment {
    @Override
    public void onHomeClicked() {
        // Only users without the recorded purchase see the ad at the ON_SETTINGS_CLOSE placement.
        if (!ClockApplication.findDatabase().isInAppPurchased()) {
            AdsManager.getInstance().showFullScreenAds(AdPlacement.ON_SETTINGS_CLOSE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_vp_fragment, container, false);

        setupToolbar(root, R.string.title_activity_settings);

        SettingsPagerAdapter pagerAdapter = new SettingsPagerAdapter(getChildFragmentManager());
        final ViewPager viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
        // Tabs are added only for pages 0 and 1, and a tab's position is used directly as the
        // pager index, so tab order must match the adapter's page order.
        tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(0)));
        tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(1)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        String intentExtraOpenSkins = "intent_extra_open_skins";
        Bundle args = getArgs();
        // A missing key or a false value keeps the first page; only an explicit true opens page 1.
        boolean openSkins = args.containsKey(intentExtraOpenSkins) && args.getBoolean(intentExtraOpenSkins, false);
        if (openSkins) {
            // The page-change listener is already attached at this point, so the tab indicator
            // follows this programmatic switch.
            viewPager.setCurrentItem(1);
        }

        return root;
    }
}
