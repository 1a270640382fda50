/*
 * Shows a single overlay button that turns the torch off through the application's torch
 * controller. The inflated layout sits inside a FrameLayout, so a configuration change can swap in
 * a freshly inflated layout without replacing the fragment's view. Button clicks are subscribed
 * through RxView, and each subscription is added to disposables.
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
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfref.R;
import com.jakewharton.rxbinding2.view.RxView;

public class FlashLightFragment extends BaseScreenFragment {

    public Button flashButton;
    public FrameLayout rootLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.flash_light_button, container, false);
        // A transparent window background lets the screen underneath show around the button.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootLayout = new FrameLayout(getActivity());
        rootLayout.addView(content);
        bindFlashButton(content);

        return rootLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drops the old button layout before inflating the layout for the new configuration.
        rootLayout.removeAllViews();
        View btnLayout = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flash_light_button, null, false);
        rootLayout.addView(btnLayout);
        // Binding starts from rootLayout, and findViewById also searches the newly added child.
        bindFlashButton(rootLayout);
        if (uiController != null) {
            uiController.hideUi();
        }
    }

    public final void bindFlashButton(View v) {
        flashButton = (Button) v.findViewById(R.id.btnFlashOff);

        if (flashButton != null) {
            // The subscription is kept in disposables so that it can be disposed along with the
            // fragment's other subscriptions.
            disposables.add(RxView.clicks(flashButton).subscribe(o -> turnOffFlash(o)));
        }
    }

    /**
     * Ignores the click value and switches the shared torch off.
     */
    public static void turnOffFlash(Object o) throws Exception {
        ClockApplication.findTorchController().turnOff();
    }
}
