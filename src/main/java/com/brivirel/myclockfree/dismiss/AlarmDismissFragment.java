/*
 * Base for alarm dismiss settings screens: the caller must hand over the alarm with the chained
 * setAlarm before the fragment is created, because onCreate immediately calls the subclass's
 * loadAlarm to read from it.
 */
package com.brivirel.myclockfree.dismiss;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.fragments.BaseFragment;

public abstract class AlarmDismissFragment extends BaseFragment {

    public Alarm alarm;

    public AlarmDismissFragment setAlarm(Alarm alarm) {
        this.alarm = alarm;
        return this;
    }

    public abstract void loadAlarm();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAlarm();
    }

}
