package com.brivirel.myclockfree.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivirel.myclockfree.ui.MainScreenUiController;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base for the overlays that MainScreenUiController shows over the clock (alarm buttons,
 * countdown, flashlight, guide). It knows its controller, holds the subscriptions of its views and
 * removes itself from the activity when dismissed.
 */
public abstract class BaseScreenFragment extends Fragment {

    public MainScreenUiController uiController;

    /**
     * Cleared when the view is destroyed, so a recreated view subscribes afresh.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public BaseScreenFragment setUiController(MainScreenUiController uiController) {
        this.uiController = uiController;
        return this;
    }

    /**
     * True from the moment the overlay is added until it is being removed.
     */
    public boolean isDisplayed() {
        return isAdded() && !isRemoving();
    }

    /**
     * Removes this overlay; commitAllowingStateLoss also works after the activity saved its state.
     */
    public void dismiss() {
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
