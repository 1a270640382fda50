/*
 * Shows the timer service's remaining time in an overlay with a transparent window background. The
 * inflated content sits inside a FrameLayout created here, so a configuration change can swap in a
 * freshly inflated layout without replacing the fragment's root view. Each inflation rebinds the
 * time label and writes the current remaining time once.
 */
package com.brivirel.myclockfree.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfref.R;

public class CountdownFragment extends BaseScreenFragment {

    public FrameLayout container;
    public TextView countdownTimeView;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.countdown_button, container, false);
        // Makes the whole host window's background transparent, not only this fragment's area.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.container = new FrameLayout(getActivity());
        this.container.addView(contentView);

        bindCountdownView(contentView);
        updateCountdownText();

        return this.container;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        container.removeAllViews();

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.countdown_button, null, false);
        container.addView(contentView);
        // Binding from the container still finds the label, because findViewById searches the
        // newly added child.
        bindCountdownView(container);

        if (uiController != null) {
            uiController.hideUi();
        }
        updateCountdownText();
    }

    public final void bindCountdownView(final View view) {
        countdownTimeView = view.findViewById(R.id.countdown_time);
    }

    public final void updateCountdownText() {
        // Nothing is written if the timer service is unavailable or the label is not bound; the
        // text is a one-time snapshot, not a running update.
        final ServiceManager serviceManager = ServiceManager.Companion.getInstance();
        if (serviceManager.getTimerService() != null && countdownTimeView != null) {
            countdownTimeView.setText(serviceManager.getTimerService().getTimer().getRemainingTimeString());
        }
    }

}
