/*
 * Pages a caller-supplied list of ready-made views, adding each to the pager container when the
 * pager asks for it and removing it when the pager drops it, with the view itself serving as the
 * page key.
 */
package com.brivirel.myclockfree.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfref.R;

import java.util.List;

/**
 * The pages of the ringtone picker, given as views: the preset ringtones, then the device's music.
 */
public class RingtonePagerAdapter extends PagerAdapter {

    /**
     * The page count follows this list's size, and its views are added directly to the container,
     * so a view must have no other parent when its page is shown.
     */
    public final List<View> pages;

    public RingtonePagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position other than 0 gets the music title, whatever the list's length.
        return ClockApplication.getAppResources()
                .getString(position == 0 ? R.string.tab_ringtones : R.string.tab_music);
    }
}
