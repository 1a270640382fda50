/*
 * Receives the next alarm found by ClockActivity.openNextAlarmEditor and opens AlarmEditFragment
 * for its id; its subscription joins the activity's disposables.
 */
package com.brivirel.myclockfree.activity;

import android.os.Bundle;

import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.fragments.AlarmEditFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class AlarmObserver implements Observer<AlarmWithSnooze>
{
    private final ClockActivity activity;

    public AlarmObserver(final ClockActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(final Disposable d)
    {
        activity.disposables.add(d);
    }

    @Override
    public void onNext(final AlarmWithSnooze alarm)
    {
        if (alarm != null) {
            final android.os.Bundle bundle = new Bundle();
            bundle.putLong("alarm_id", alarm.getId());
            // Passes null, so showFragment drops this while the activity is not resumed or within
            // 300 ms of the last navigation.
            activity.showFragment(new AlarmEditFragment().setArgs(bundle), null);
        }
    }

    @Override
    public void onError(final Throwable e) { }

    @Override
    public void onComplete() { }
}
