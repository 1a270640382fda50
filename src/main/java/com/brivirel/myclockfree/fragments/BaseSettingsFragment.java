/*
 * Base for settings screens. The toolbar Up item runs the subclass's onHomeClicked hook and then
 * goes back, and every start calls the ad manager's start with the current context.
 */
package com.brivirel.myclockfree.fragments;

import android.view.MenuItem;

import com.brivirel.myclockfree.ads.AdsManager;

public abstract class BaseSettingsFragment extends BaseFragment {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onHomeClicked();
            // go back to previous fragment
            navigateBack();
        }
        return super.onOptionsItemSelected(item);
    }

    public abstract void onHomeClicked();

    @Override
    public void onStart() {
        super.onStart();
        AdsManager.getInstance().start(getContext());
    }
}
