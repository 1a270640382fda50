/*
 * Supplies the two settings pages to a view pager. It builds the function settings and clock
 * settings fragments on an IO thread and swaps them in on the main thread. The pager sees zero
 * pages until that load completes; notifyDataSetChanged then makes it query the count and
 * fragments again. Page titles are chosen by position and assume the load order of function first
 * and clock second.
 */
package com.brivirel.myclockfree.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.fragments.BaseFragment;
import com.brivirel.myclockfree.fragments.ClockSettingsFragment;
import com.brivirel.myclockfree.fragments.FunctionSettingsFragment;
import com.brivirel.myclockfref.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SettingsPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<BaseFragment> fragments;

    public SettingsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        // Starts empty so getCount returns 0 until the background load delivers the fragments.
        fragments = new ArrayList<>(2);
        loadFragmentsAsync();
    }

    public static void loadFragments(ObservableEmitter<ArrayList<BaseFragment>> emitter) throws Exception {
        // Builds nothing if the subscriber has already disposed.
        if (!emitter.isDisposed()) {
            ArrayList<BaseFragment> f = new ArrayList<>(2);
            f.add(new FunctionSettingsFragment());
            f.add(new ClockSettingsFragment());
            emitter.onNext(f);
            emitter.onComplete();
        }
    }

    public final void loadFragmentsAsync() {
        Observable.<ArrayList<BaseFragment>>create(em -> loadFragments(em))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<BaseFragment>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<BaseFragment> baseFragments) {
                        // Replaces the list instead of adding to it, so the pager only ever sees
                        // either none or the complete pair.
                        SettingsPagerAdapter.this.fragments = baseFragments;
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after onNext and tells the pager the count went
                        // from 0 to 2.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load is only printed, and the pager keeps showing no pages.
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is the function page and 1 is the clock page, matching the order in
        // loadFragments. Titles are uppercased in the default locale.
        switch (position) {
            case 0: {
                return ClockApplication.getAppResources().getString(R.string.page_settings_function).toUpperCase();
            }
            case 1: {
                return ClockApplication.getAppResources().getString(R.string.page_settings_clock).toUpperCase();
            }
            default: {
                return "N/A";
            }
        }
    }
}
