/*
 * Redraws every active clock widget when a broadcast arrives. refreshWidgets reads the active
 * widget types from settings and, if there are any, starts a background thread. That thread
 * updates each type and then schedules the clock update job. For each type, updateWidget finds
 * every placed widget id for that type's provider class. It creates a provider instance by
 * reflection for each id and lets it fill a RemoteViews shared by that type.
 */
package com.brivirel.myclockfree.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.service.ClockUpdateJob;
import com.brivirel.myclockfree.widget.ClockWidgetProvider;
import com.brivirel.myclockfree.widget.ClockWidgetType;

import java.util.ArrayList;

public class WidgetReceiver extends BroadcastReceiver {

    public final void refreshWidgets(Context context) {
        final ArrayList listOfWidgets = AppSettings.getActiveWidgets(context);
        final int widgetsCount = listOfWidgets.size();
        // With no active types nothing runs, so the update job is not rescheduled either.
        if (widgetsCount == 0)
            return;
        // The work moves off the main thread, and onReceive returns as soon as the thread starts.
        new Thread(() -> updateWidgetsAndLog(listOfWidgets, context)).start();
    }

    private void updateWidgetsAndLog(ArrayList listOfWidgets, Context context) {
        for (int i = 0; i < listOfWidgets.size(); i++)
            updateWidget((ClockWidgetType) listOfWidgets.get(i), context);

        ClockUpdateJob.Companion.scheduleJobSafely(context, "WidgetReceiver");
    }

    public final void updateWidget(ClockWidgetType clockWidgetType, Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), clockWidgetType.getWidgetProviderClass()));
        // One RemoteViews is built per widget type and reused for every id of that type.
        RemoteViews remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), clockWidgetType.getLayoutID());
        for (int i = 0; i < appWidgetIds.length; i++) {
            try {
                // Each provider class needs a public no-argument constructor. A failure for one id
                // is printed and the loop moves on to the next id.
                Object instance = clockWidgetType.getWidgetProviderClass().getConstructor().newInstance();
                ClockWidgetProvider clockWidgetProvider = (ClockWidgetProvider) instance;
                clockWidgetProvider.updateWidget(context, appWidgetIds[i], appWidgetManager, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        refreshWidgets(context);
    }
}
