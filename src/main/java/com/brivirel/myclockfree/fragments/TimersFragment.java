/*
 * Hosts a two-page ViewPager with tabs for the timers and locks page switching while the sleep
 * timer or the countdown timer is running. Pages load asynchronously through the Observer from
 * createPagerObserver; when loading completes, the adapter is refreshed and
 * selectPageFromArguments picks the first page. Listeners on the sleep timer and countdown
 * services call updateTabState on each state change, which moves to the running timer's page and
 * sets swipeEnabled. onPageSelected reads swipeEnabled: while locked it jumps back to the saved
 * page, otherwise it saves the new page and posts a NightModeEvent.
 */
package com.brivirel.myclockfree.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.adapter.TimerPagerAdapter;
import com.brivirel.myclockfree.ads.AdPlacement;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.events.AdShownEvent;
import com.brivirel.myclockfree.events.NightModeEvent;
import com.brivirel.myclockfree.service.ClockService;
import com.brivirel.myclockfree.service.PlaybackControl;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.service.SleepTimerControl;
import com.brivirel.myclockfree.service.SleepTimerService;
import com.brivirel.myclockfref.R;
import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class TimersFragment extends BaseFragment {

    public ViewPager viewPager;
    public TimerPagerAdapter pagerAdapter;

    public TabLayout tabLayout;

    /**
     * Taken from ServiceManager by initTimerListeners; it stays null while the service is
     * unavailable, and null counts as stopped.
     */
    public PlaybackControl countdownService;
    public ClockService.PlaybackListener countdownListener;

    public SleepTimerControl sleepTimer;
    public SleepTimerService.SleepTimerListener sleepTimerListener;

    /**
     * False while either timer runs. It is set only through setTabsEnabled and read in
     * onPageSelected to decide whether a page change is kept or reverted.
     */
    public volatile boolean swipeEnabled = true;
    /**
     * Holds the pager-loading subscription, added in onSubscribe, and is disposed in onDestroy.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the tab lock and calls the host's silenceAlarm after a configuration change,
        // the same pair that onResume runs.
        updateTabState();
        refreshActivityUi();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners come first so updateTabState sees the service references; before onCreateView
        // the pager and tabs are null, so only swipeEnabled is set.
        initTimerListeners();
        updateTabState();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_vp_fragment, container, false);

        setupToolbar(rootView, R.string.timers);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        //Setup Pager components
        pagerAdapter = new TimerPagerAdapter(getChildFragmentManager(), createPagerObserver());
        viewPager = rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // Starts asynchronous loading; the Observer passed to the adapter fills its fragment list
        // and selects the page when done.
        pagerAdapter.loadFragmentsAsync();

        //Setup Tabs
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(0)));
        tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(1)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // nothing
            }

            @Override
            public void onPageSelected(int position) {
                if (!isAdded()) return;

                Timber.tag("916").d("onPageSelected swipeEnabled %s", swipeEnabled);
                // The toast appears on any page change while a timer runs; when both run, the
                // sleep timer message is shown.
                if ((sleepTimer != null && sleepTimer.isActive()) || (countdownService != null && countdownService.isActive())) {

                    String message = (sleepTimer != null && sleepTimer.isActive()) ?
                            getResources().getString(R.string.sleep_timer_is_active) :
                            getResources().getString(R.string.timer_is_active);

                    Toast toast = Toast.makeText(rootView.getContext(), message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                if (!swipeEnabled) {
                    // While locked, the pager is put back on the saved page (0 if none was saved),
                    // so a swipe does not stick.
                    viewPager.setCurrentItem(ClockApplication.findDatabase().getIntPref("timers_active_page", 0));
                } else {
                    //save active tab
                    ClockApplication.findDatabase().setIntPref("timers_active_page", position);
                    EventBus.getDefault().post(new NightModeEvent());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // nothing
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Disposing ends pager loading if it is still running, so the observer does not touch the
        // adapter afterwards.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    public void onEventMainThread(AdShownEvent event) {
        // EventBus delivers this on the main thread by the onEventMainThread naming; it retries
        // listener registration and re-applies the tab lock.
        initTimerListeners();
        updateTabState();
    }

    @Override
    public void onResume() {
        super.onResume();
        initTimerListeners();
        updateTabState();
        refreshActivityUi();
    }

    /**
     * Order of precedence: force-play opens the countdown page and passes it the arguments.
     * Otherwise an open-sleep-timer request opens page 0. Otherwise the saved page is restored.
     * This assumes page 1 is a CountdownTimerFragment.
     */
    public final void selectPageFromArguments() {
        // Example: args with both intent_extra_force_play and intent_extra_open_sleep_rimer true
        // open page 1, because force-play is checked first; null args or args with neither flag
        // restore the saved page and post a NightModeEvent.
        final Bundle args = getArgs();
        final boolean isStartPlay = args != null && args.getBoolean("intent_extra_force_play");
        final boolean isSleep = args != null && args.containsKey("intent_extra_open_sleep_rimer") && args.getBoolean("intent_extra_open_sleep_rimer", false);
        if (isStartPlay) {
            viewPager.setCurrentItem(1);
            // The cast throws ClassCastException for any other page type; a null item only skips
            // handing over the arguments.
            final CountdownTimerFragment fragment = (CountdownTimerFragment) pagerAdapter.getItem(1);
            if (fragment != null) {
                fragment.setArgs(args);
            }
        } else if (isSleep) {
            viewPager.setCurrentItem(0);
        } else {
            int activeTab = ClockApplication.findDatabase().getIntPref("timers_active_page", 0);
            viewPager.setCurrentItem(activeTab);
            EventBus.getDefault().post(new NightModeEvent());
        }
    }

    public final void updateTabState() {
        //tabs are enabled only while no timer is running
        final boolean isSleepTimerStopped = sleepTimer == null || !sleepTimer.isActive();
        final boolean isCountDownTimerStopped = countdownService == null || !countdownService.isActive();
        Timber.tag("916").d("isSleepTimerStopped %s, isCountDownTimerStopped %s", isSleepTimerStopped, isCountDownTimerStopped);

        // Without a view the page cannot be moved, but swipeEnabled is still updated below.
        // Example: with the sleep timer running while page 1 shows, the pager moves to page 0; if
        // both timers run, the sleep timer wins and page 0 is chosen.
        if (viewPager != null) {
            if (!isSleepTimerStopped && viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0, true);
            } else if (!isCountDownTimerStopped && viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1, true);
            }
        }
        setTabsEnabled(isSleepTimerStopped && isCountDownTimerStopped);
    }

    /**
     * Requires the host activity to be ClockActivity; any other host throws ClassCastException.
     */
    public final void refreshActivityUi() {
        ((ClockActivity) getActivity()).silenceAlarm();
    }

    public final void initTimerListeners() {
        ServiceManager serviceManager = ServiceManager.Companion.getInstance();
        // Each service is looked up and its listener registered only while its field is null, so
        // repeated calls from onCreate, onResume and AdShownEvent add at most one listener per
        // service; if a service was unavailable, its field stays null and the next call tries
        // again.
        if (countdownService == null) {
            countdownService = serviceManager.getTimerService();
            countdownListener = new ClockService.PlaybackListener() {

                @Override
                public void onTimeChanged(int hour, int min, int sec) {
                }

                @Override
                public void onStart() {
                    updateTabState();
                }

                @Override
                public void onPause() {
                    updateTabState();
                }

                @Override
                public void onComplete() {
                    updateTabState();
                }

                @Override
                public void onStop() {
                    updateTabState();
                }

                @Override
                public void onAlarmStart() {
                    updateTabState();
                }

                @Override
                public void onAlarmStopped() {
                    updateTabState();
                }

                @Override
                public void onAlarmComplete() {
                    updateTabState();
                }
            };
            if (countdownService != null) {
                countdownService.addListener(countdownListener);
            }
        }

        if (sleepTimer == null) {
            sleepTimer = serviceManager.getSleepTimerService();
            sleepTimerListener = new SleepTimerService.SleepTimerListener() {

                @Override
                public void onTick(int hour, int min, int sec) {
                }

                @Override
                public void onStart() {
                    updateTabState();
                }

                @Override
                public void onPause() {
                    updateTabState();
                }

                @Override
                public void onComplete() {
                    updateTabState();
                }

                @Override
                public void onStop() {
                    updateTabState();
                }

                @Override
                public void onItemChanged(final Ringtone ringtone) {
                }
            };
            if (sleepTimer != null) {
                sleepTimer.addListener(sleepTimerListener);
            }
        }
    }

    public final void setTabsEnabled(final boolean enabled) {
        // tabLayout is null before onCreateView, so early calls only record the flag.
        swipeEnabled = enabled;
        if (tabLayout != null) {
            tabLayout.setEnabled(swipeEnabled);
        }
    }

    private void onNavigationClick(final View v) {
        // The close ad is requested only when the alarm service is not running; navigation back
        // happens either way.
        if (!ClockApplication.findDatabase().isAlarmServiceRunning()) {
            AdsManager.getInstance().showFullScreenAds(AdPlacement.ON_TIMERS_CLOSE);
        }
        navigateBack();
    }

    public Observer<BaseFragment> createPagerObserver() {
        return new Observer<BaseFragment>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is kept for disposal, and the fragment list is emptied before
                // new pages arrive so a reload does not keep old pages.
                disposables.add(d);
                pagerAdapter.getFragments().clear();
            }

            @Override
            public void onNext(BaseFragment fragment) {
                pagerAdapter.getFragments().add(fragment);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // Page selection waits for completion, so it runs only after all pages are in the
                // adapter; an error ends loading without selecting a page.
                pagerAdapter.notifyDataSetChanged();
                selectPageFromArguments();
            }

        };
    }
}
