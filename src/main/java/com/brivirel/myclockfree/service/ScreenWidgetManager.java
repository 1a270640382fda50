/*
 * Keeps the home-screen clock widgets in step with the screen: a ClockTicker drives the clock
 * listener while the screen is on and stops when it goes off, and widget redraws are requested by
 * a broadcast to WidgetReceiver. register() must run before the methods that use the ticker,
 * settings or widget list. It must also run after setClockListener, because the listener is handed
 * to the ticker only at registration. A pending flag allows one widget update request at a time
 * until an ACTION_WIDGET_UPDATE broadcast clears it.
 */
package com.brivirel.myclockfree.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.clock.ClockTicker;
import com.brivirel.myclockfree.listener.TimeTickListener;
import com.brivirel.myclockfree.receiver.WidgetReceiver;
import com.brivirel.myclockfree.widget.ClockWidgetProvider;
import com.brivirel.myclockfree.widget.ClockWidgetType;

import java.util.ArrayList;

public class ScreenWidgetManager {
    public ArrayList<ClockWidgetType> widgetIds;
    public BroadcastReceiver screenReceiver;
    public ClockTicker clockScheduler;
    public AppSettings settings;
    public Context context;
    public TimeTickListener clockListener;
    public Boolean widgetUpdatePending = false;

    public ScreenWidgetManager(Context context) {
        this.context = context;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Cached clock views are dropped on any configuration change, whatever changed, so the
        // update that follows rebuilds them.
        ClockWidgetProvider.clearClockViews();
        requestWidgetUpdate();
    }

    public void register() {

        settings = ClockApplication.findDatabase();
        widgetIds = AppSettings.getActiveWidgets(context);

        clockScheduler = new ClockTicker();
        clockScheduler.addListener(clockListener);


        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    if (clockScheduler != null) {
                        // The widget refresh is requested before the ticker restarts, so the
                        // widgets are redrawn at once instead of waiting for the next tick.
                        requestWidgetUpdate();
                        clockScheduler.start();
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    if (clockScheduler != null) {
                        clockScheduler.stop();
                    }
                } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action) || AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
                    // When a widget is enabled or disabled, the list of active widgets is read
                    // again from settings.
                    widgetIds = AppSettings.getActiveWidgets(context);
                } else if ("ACTION_WIDGET_UPDATE".equals(action)){
                    // Clearing the flag lets the next requestWidgetUpdate send a broadcast again.
                    widgetUpdatePending = false;
                }

            }
        };

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        screenFilter.addAction(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        screenFilter.addAction("ACTION_WIDGET_UPDATE");

        // Because the receiver is not exported, it gets only system broadcasts and broadcasts from
        // this app, including ACTION_WIDGET_UPDATE.
        ContextCompat.registerReceiver(context, screenReceiver, screenFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unregister() {
        clockScheduler.stop();
        context.unregisterReceiver(screenReceiver);
    }

    public void onScreenOff() {
        clockScheduler.stop();

        System.gc();

        clockScheduler.start();
    }

    public void handleCommand(Intent intent, int flags, int startId) {
        // The ticker starts only when settings report that some display is on; otherwise its state
        // is left as it is.
        if (settings.isAnyDisplayOn()) {
            clockScheduler.start();
        }
    }

    public boolean hasNoWidgets() {
        return widgetIds.size() == 0;
    }

    public void setClockListener(TimeTickListener listener) {
        this.clockListener = listener;;
    }

    public Boolean getWidgetUpdatePending() {
        return widgetUpdatePending;
    }

    public void requestWidgetUpdate(){

        // Requests made while one is pending are dropped. For example, a configuration change that
        // arrives before ACTION_WIDGET_UPDATE confirms the last request sends nothing.
        if(widgetUpdatePending){
            return;
        }

        widgetUpdatePending = true;
        // The intent names WidgetReceiver by class and sets no action.
        Intent intent = new Intent(context, WidgetReceiver.class);
        context.sendBroadcast(intent);
    }
}
