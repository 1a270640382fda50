/*
 * Dismiss listener for the shake challenge. Success ends the alarm, a cancel with isCancelled true
 * snoozes it, and an error is ignored.
 */
package com.brivirel.myclockfree.fragments;

import com.brivirel.myclockfree.dismiss.DismissDialogFragment;

public class ShakeDismissCallback implements DismissDialogFragment.DismissListener {
    private final AlarmFragment fragment;

    public ShakeDismissCallback(AlarmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.setAlarm(null);
    }

    @Override
    public void onCancel(boolean isCancelled) {
        if (isCancelled) {
            fragment.snoozeAlarm();
        }
    }

    @Override
    public void onError() {}
}
