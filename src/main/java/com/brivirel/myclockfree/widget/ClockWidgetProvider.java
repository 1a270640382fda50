/*
 * Base behaviour for the clock home-screen widgets. Subclasses give a source name, a size and the
 * code that fills RemoteViews, while updateWidget loads the per-widget WidgetConfig, lets the
 * subclass fill the views and pushes them to AppWidgetManager. A static map keeps one ClockView
 * per provider class. On enable or update, a receiver on the application context turns minute
 * ticks and screen-on events into a WidgetReceiver broadcast and a ClockUpdateJob schedule;
 * onDisabled stops both once no widget remains.
 */
package com.brivirel.myclockfree.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.widget.RemoteViews;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.receiver.WidgetReceiver;
import com.brivirel.myclockfree.service.ClockUpdateJob;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfree.view.ClockView;
import com.brivirel.myclockfref.R;

import java.util.HashMap;

public abstract class ClockWidgetProvider extends AppWidgetProvider {

    /**
     * Static, so every provider instance and subclass shares it; the key is the concrete provider
     * class.
     */
    public static HashMap<Class<? extends ClockWidgetProvider>, ClockView> clockViews = new HashMap<>();

    public static void clearClockViews() {
        clockViews.clear();
    }

    public static ClockView getClockView(Class<? extends ClockWidgetProvider> widget) {
        if (clockViews.containsKey(widget))
            return clockViews.get(widget);

        return null;
    }

    public static void setClockView(Class<? extends ClockWidgetProvider> widget, ClockView view) {
        clockViews.put(widget, view);
    }

    public WidgetConfig config;
    public BroadcastReceiver timeReceiver;
    public boolean receiverRegistered = false;
    /**
     * Static because Android makes a new provider instance for each broadcast; it remembers the
     * single registration across instances, whereas receiverRegistered only covers this object.
     */
    private static BroadcastReceiver registeredTimeReceiver;

    public abstract String getSourceName();

    public abstract void updateViews(final Context context, int appWidgetId, RemoteViews views);

    public abstract Point getWidgetSize();

    // Converts a widget cell count into the pixel size used for drawing
    public static int scaledSize(final int sizeDp) {
        // Example: sizeDp 2 gives 2 * 70 - 30 = 110 dp, which ViewUtils.dipToPixels converts
        // before the result is multiplied by 1.2 and truncated to int.
        return (int) (ViewUtils.dipToPixels(sizeDp * 70 - 30) * 1.2f);
    }

    public void updateWidget(Context context, int appWidgetId,
                             AppWidgetManager appWidgetManager, RemoteViews views) {
        // Rebuilt on every update so updateViews reads this appWidgetId's current preferences; it
        // must be set before updateViews runs.
        config = new WidgetConfig(context, appWidgetId);
        updateViews(context, appWidgetId, views);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public final void registerTimeReceiver(Context context) {
        if (receiverRegistered || registeredTimeReceiver != null)
            return;

        try {
            timeReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    context.sendBroadcast(new Intent(context,
                            WidgetReceiver.class));
                    ClockUpdateJob.Companion.scheduleJobSafely(context, "UPDATE");
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            // ACTION_TIME_TICK only reaches receivers registered in code, and using the
            // application context lets the registration outlive this short-lived provider.
            context.getApplicationContext().registerReceiver(timeReceiver, filter);
            registeredTimeReceiver = timeReceiver;
            // Both markers are set only after registration succeeds, so a failed attempt is
            // retried on the next call.
            receiverRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLaunchIntent(RemoteViews views) {
        final Context context = ClockApplication.getAppContext();

        if (context == null || context.getPackageManager() == null || context.getPackageName() == null) {
            return;
        }

        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        if (launchIntent == null)
            return;

        launchIntent.putExtra("deep_link_source", "widget");
        launchIntent.putExtra("deep_link_source_fb", getSourceName());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with this subclass's source name.
        final PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.clockContainer, pi);
    }

    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);

        ClockApplication.findDatabase().updateWidgetCount(false, context);
        // The count is updated before this check; while any widget is left, the shared job and
        // receiver keep running.
        if (AppSettings.hasAnyWidget(context)) {
            return;
        }

        ServiceManager.Companion.getInstance().cancelClockUpdateJob(context);

        try {
            // Failures are printed and swallowed, leaving both markers unchanged.
            context.getApplicationContext().unregisterReceiver(registeredTimeReceiver);
            registeredTimeReceiver = null;
            receiverRegistered = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);

        ClockApplication.findDatabase().updateWidgetCount(true, context);
        registerTimeReceiver(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Runs on every update as well; the guard at the top of registerTimeReceiver keeps this to
        // a single registration.
        registerTimeReceiver(context);
    }
}
