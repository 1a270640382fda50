/*
 * Holds a weak reference to one activity and, in each of its lifecycle methods, hands that
 * activity to a ModuleRegistry dispatch call, doing nothing once the activity has been collected.
 * The resume path also reads the selected clock configuration name from the app settings. It logs
 * that name as a skin-usage event when the activity is a ClockActivity, and sets the settings'
 * skin-log flag if it is still clear. Create and start record the current time, and start also
 * counts its calls.
 */
package com.brivirel.myclockfree.listener;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.xternal.ModuleRegistry;

import java.lang.ref.WeakReference;

/**
 * Forwards activity lifecycle events to the external modules
 */
public class ActivityLifecycleTracker {
    /**
     * Weak so the tracker never keeps a finished activity alive; every method re-reads it and
     * returns early on null.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Epoch milliseconds of the latest onCreate or onStart; 0 until either runs.
     */
    public long lastTimestamp = 0L;
    public int startCount = 0;

    public ActivityLifecycleTracker(Activity context) {
        activityRef = new WeakReference<>(context);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityRef.get() == null) return;

        ModuleRegistry.dispatchConfigurationChanged(activityRef.get(), newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityRef.get() == null) return;

        ModuleRegistry.dispatchActivityDestroy(activityRef.get());

        if (activityRef.get() != null) {
            lastTimestamp = System.currentTimeMillis();
        }
    }

    public void onResume() {
        if (activityRef.get() == null) return;

        ModuleRegistry.dispatchActivityResume(activityRef.get());

        if (activityRef.get() != null) {
            AppSettings db = ClockApplication.findDatabase();

            String skinCode = db.getClockConfigName(db.getClockConfig());
            // log skin used
            if (activityRef.get() instanceof ClockActivity) {
                AnalyticsEvents.logSkinUsed(skinCode);
            }

            if (!db.isSkinLogSendFlag()) {
                db.markSkinLogSendFlag();
            }
        }
    }

    public void onPause() {
        if (activityRef.get() == null) return;

        ModuleRegistry.dispatchActivityStart(activityRef.get());
    }

    public void onStart() {
        if (activityRef.get() == null) return;

        ++startCount;
        ModuleRegistry.dispatchActivityPause(activityRef.get());

        lastTimestamp = System.currentTimeMillis();
    }

    public void onStop() {
        if (activityRef.get() == null) return;

        ModuleRegistry.dispatchActivityCreate(activityRef.get());
    }

    public void onDestroy() {
        if (activityRef.get() == null) return;

        ModuleRegistry.dispatchActivityStop(activityRef.get());
    }
}
