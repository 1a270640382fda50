/*
 * Dismiss listener for the math challenge. Success ends the alarm through setAlarm(null), a cancel
 * with isCancelled true snoozes it, and an error does nothing.
 */
package com.brivirel.myclockfree.fragments;

import com.brivirel.myclockfree.dismiss.DismissDialogFragment;

public class MathDismissCallback implements DismissDialogFragment.DismissListener {
    private final AlarmFragment fragment;

    public MathDismissCallback(AlarmFragment fragment) {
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
    public void onError() {

    }
}
