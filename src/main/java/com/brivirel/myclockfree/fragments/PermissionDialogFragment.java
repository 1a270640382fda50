/*
 * Shows an AlertDialog whose title and message are chosen by the permission type, with a button to
 * the app's settings and a cancel button. Callers set the type and the listener before showing it.
 * Only the type survives re-creation, through the saved state. So a re-created dialog sends its
 * settings button straight to BaseClockActivity, and its cancel button does nothing.
 */
package com.brivirel.myclockfree.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.brivirel.myclockfree.activity.BaseClockActivity;
import com.brivirel.myclockfref.R;

/**
 * Told after a permission was denied for good: says what the permission is for and offers the
 * app's system settings, where it can be granted. The type is a permission request code of
 * BaseClockActivity (1 music, 2 and 6 camera, 3 location, 4 calendar, 5 notifications).
 */
public class PermissionDialogFragment extends DialogFragment {

    /**
     * Receives the two button presses; while it is set, it alone decides what opening the settings
     * means.
     */
    public interface PermissionActionListener {
        void onCancel();

        void onOpenSettings();
    }

    /**
     * Stays 0 until setType is called, and 0 falls through to the location texts in
     * onCreateDialog.
     */
    private int type;
    /**
     * Kept only in memory and never written to the bundle, so it is null after the system
     * re-creates the dialog.
     */
    private PermissionActionListener listener;

    public void setType(int type) {
        this.type = type;
    }

    public void setListener(PermissionActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved value wins over the field, which serves only as the fallback when the key
            // is absent.
            type = savedInstanceState.getInt("type", type);
        }
        int title;
        int message;
        switch (type) {
            case 1:
                title = R.string.snack_bar_title_media;
                message = R.string.permission_clarification_storage;
                break;
            case 2:
            case 6:
                title = R.string.snack_bar_title_camera;
                message = R.string.permission_clarification_camera;
                break;
            case 4:
                title = R.string.snack_bar_title_calendar;
                message = R.string.permission_clarification_calendar;
                break;
            case 5:
                title = R.string.snack_bar_title_post_notifications;
                message = R.string.permission_clarification_notifications;
                break;
            // Catches 3 and any other value, including an unset 0, so those all show the location
            // texts.
            default:
                title = R.string.snack_bar_title_location;
                message = R.string.permission_clarification_location_new;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.snack_bar_button, (dialog, which) -> {
                    if (listener != null) {
                        listener.onOpenSettings();
                    } else if (getActivity() instanceof BaseClockActivity) {
                        // A dialog re-created by the system has no listener.
                        BaseClockActivity.openAppSettingsFor((BaseClockActivity) getActivity());
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
    }
}
