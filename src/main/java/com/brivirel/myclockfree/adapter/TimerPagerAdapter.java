/*
 * Supplies the sleep timer and countdown timer pages to a view pager. Unlike the settings adapter,
 * it never stores loaded fragments itself. loadFragmentsAsync, which callers must invoke, emits
 * the two fragments on an IO thread and delivers them on the main thread to the caller's Observer.
 * The page count is simply the size of the list returned by getFragments.
 */
package com.brivirel.myclockfree.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.fragments.BaseFragment;
import com.brivirel.myclockfree.fragments.CountdownTimerFragment;
import com.brivirel.myclockfree.fragments.SleepTimerFragment;
import com.brivirel.myclockfref.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class TimerPagerAdapter extends FragmentPagerAdapter {

    /**
     * Never reassigned. getCount and getItem read whatever has been added to it through
     * getFragments.
     */
    public final ArrayList<BaseFragment> fragments = new ArrayList<>(2);
    public final Observer<BaseFragment> listener;

    public TimerPagerAdapter(FragmentManager fragmentManager, Observer<BaseFragment> listener) {
        super(fragmentManager);
        this.listener = listener;
    }

    public static void loadFragments(ObservableEmitter<BaseFragment> emitter) throws Exception {
        emitter.onNext(new SleepTimerFragment());
        emitter.onNext(new CountdownTimerFragment());
        // The emission order, sleep timer then countdown, matches page titles 0 and 1.
        emitter.onComplete();
    }

    public void loadFragmentsAsync() {
        // Each call creates new fragments and sends them to the same listener again.
        Observable.<BaseFragment>create(em -> loadFragments(em))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener);
    }

    @Override
    public BaseFragment getItem(int position) {
        switch (position) {
            case 0:
            case 1: {
                // Returns null instead of throwing while the list is shorter than the requested
                // position.
                return fragments.size() > position ? fragments.get(position) : null;
            }
            default:
                return null;
        }
    }

    public ArrayList<BaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: {
                return ClockApplication.getAppResources().getString(R.string.sleep_timer).toUpperCase();
            }
            case 1: {
                return ClockApplication.getAppResources().getString(R.string.timer).toUpperCase();
            }
            default: {
                return "N/A";
            }
        }
    }
}
