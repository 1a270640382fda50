/*
 * Relays each battery broadcast onto the default EventBus as a BatteryStatusEvent, so subscribers
 * get the charge level and charging status.
 */
package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.brivirel.myclockfree.events.BatteryStatusEvent;

import de.greenrobot.event.EventBus;

public class BatteryStatusReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 0 for both level and status.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        
        // Posts level and status unchanged.
        EventBus.getDefault().post(new BatteryStatusEvent(level, status));
    }
    
}
