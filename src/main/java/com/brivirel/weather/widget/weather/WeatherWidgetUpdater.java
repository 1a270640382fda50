package com.brivirel.weather.widget.weather;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.brivirel.weather.WeatherApp;

/**
 * Asks the app's weather widgets to draw themselves again.
 */
public final class WeatherWidgetUpdater {

    /**
     * Sends the standard widget update broadcast for one widget to this app, whose provider of
     * that widget then redraws it.
     */
    public static void updateWidget(Context context, int appWidgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(context.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        context.sendBroadcast(intent);
    }

    /** The widgets show temperatures, so they are all drawn again in the new unit. */
    public static void onTempUnitChanged() {
        WeatherWidgetRefresher.refresh(WeatherApp.getContext());
    }
}
