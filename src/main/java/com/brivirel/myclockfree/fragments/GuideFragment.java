/*
 * Shows a guide overlay that closes when the user taps anywhere on it or on its close button.
 * Closing marks the guide as closed, restores the main UI and the remove-ads control through
 * uiController, refreshes the ClockActivity host, posts ToggleEvent(true) and dismisses, with the
 * overlay container hidden first. When the application does not report itself enabled, closing
 * also subscribes to the ads consent observable.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.ads.AdsOptimizer;
import com.brivirel.ads.OptimizerConsentManager;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.BuildFlags;
import com.brivirel.myclockfree.events.ToggleEvent;
import com.brivirel.myclockfree.ui.GuideScreenHelper;
import com.brivirel.myclockfref.R;
import com.jakewharton.rxbinding2.view.RxView;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GuideFragment extends BaseScreenFragment {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.guide_layer, container, false);

        // Both click streams go into the inherited disposables, and both lead to finishGuide.
        disposables.add(
                RxView.clicks(contentView)
                        .subscribe(this::onGuideTapped)
        );
        disposables.add(
                RxView.clicks(contentView.findViewById(R.id.btnCloseGuide))
                        .subscribe(this::onGuideCloseTapped)
        );

        return contentView;
    }

    @Override
    public void dismiss() {
        if (uiController != null) {
            uiController.getOverlayContainer().setVisibility(View.GONE);
        }
        super.dismiss();
    }

    private void onGuideTapped(final Object event) throws Exception {
        finishGuide();
    }

    private void onGuideCloseTapped(final Object event) throws Exception {
        finishGuide();
    }

    public final void finishGuide() {
        // The guide is marked closed before the UI is restored and the host refreshed.
        GuideScreenHelper.markGuideClosed();

        if (uiController != null) {
            uiController.showUi();
            uiController.showRemoveAds();
        }

        // Requires the host to be ClockActivity. BuildFlags.isDisabledFeature decides whether the
        // alarm view is refreshed or the notification is updated.
        final ClockActivity mainActivity = (ClockActivity) getActivity();
        if (BuildFlags.isDisabledFeature()) {
            mainActivity.refreshAlarmView();
        } else {
            mainActivity.refreshWeather();
        }
        EventBus.getDefault().post(new ToggleEvent(true));
        dismiss();

        if (!ClockApplication.getInstance().isEnabled()) {
            final OptimizerConsentManager consentManager = AdsOptimizer.getInstance().getConsentManager();
            // On an io thread only a true consent value passes, and only while shouldShowConsent
            // still returns true; the result is delivered on the main thread and sets the user
            // consent to false.
            consentManager.getConsentObservable()
                    .subscribeOn(Schedulers.io())
                    .filter(consent -> consent && consentManager.shouldShowConsent())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consent -> consentManager.setUserConsent(false));

            consentManager.shouldShowConsent();
        }
    }

}
