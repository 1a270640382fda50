/*
 * On any broadcast, asks the shared ServiceManager to make sure the widget service is running; the
 * intent's action and extras are ignored.
 */
package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.service.ServiceManager;

public class ServiceStartReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    ServiceManager.Companion.getInstance().ensureWidgetService(context);
  }
}
