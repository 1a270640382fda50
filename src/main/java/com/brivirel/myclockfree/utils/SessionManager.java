/*
 * A process-wide session hub. A lazily created singleton subscribes to SessionTracker's activity
 * and screen-state streams in init and turns their integer codes into calls. Activity events tell
 * AdsManager whether the widget settings screen is in front, and register the MainAdsActivity with
 * CardManager or clear it. Screen-state codes start, resume or stop the session, which counts
 * sessions for ABTestUnit and notifies every registered SessionListener. The active flag is set in
 * init from first-launch detection and turns false when the session stops.
 */
package com.brivirel.myclockfree.utils;

import android.app.Activity;
import android.util.Pair;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.activity.MainAdsActivity;
import com.brivirel.myclockfree.activity.WidgetSettingActivity;
import com.brivirel.myclockfree.data.ABTestUnit;
import com.brivirel.myclockfree.support.CardManager;
import com.brivirel.myclockfree.ui.GuideScreenHelper;

import java.util.HashSet;
import java.util.Set;

public class SessionManager {

    public static SessionManager instance;

    public boolean active = true;

    public Set<SessionListener> listeners = new HashSet<>();


    public SessionManager() {
    }

    /**
     * Reads the field once without a lock and again under the class lock, so concurrent first
     * calls create only one instance.
     */
    public static SessionManager getInstance() {

        SessionManager localInstance = instance;
        if (localInstance == null) {
            synchronized (SessionManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new SessionManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * Each call subscribes again, so calling init more than once would handle every event several
     * times.
     */
    public void init(ClockApplication application) {
        // subscribe to session tracker events
        SessionTracker.getInstance().getActivityStateObservable().subscribe(pair -> {
            onActivityEvent(pair);
        });
        SessionTracker.getInstance().getScreenStateObservable().subscribe(value -> {
            onSessionEvent(value);
        });


        // The assignment sits inside the condition: active takes the result of isFirstLaunch, so
        // it is true only on the first launch, which also calls
        // GuideScreenHelper.markFirstSessionShown.
        if ( active = AppUtils.isFirstLaunch(application) ) {
            GuideScreenHelper.markFirstSessionShown();
        }

    }

    public static void onActivityEvent(Pair value) throws Exception {

        // value.first must be an Integer. Code 101 carries the activity in second; it updates the
        // widget-settings flag and registers any MainAdsActivity with CardManager. Code 202 clears
        // CardManager when a MainAdsActivity is involved. Other codes are ignored.
        int message = (int) value.first;
        switch (message) {

            // activity started
            case 101:
                String startedMessage = "activity started " + ((Activity) value.second).getClass().getCanonicalName();

                // The flag is reset on every activity start, so starting any other activity sets
                // it back to false.
                if (value.second instanceof WidgetSettingActivity) {
                    AdsManager.getInstance().setActivityWidgetSettings(true);
                } else {
                    AdsManager.getInstance().setActivityWidgetSettings(false);
                }

                if (value.second instanceof MainAdsActivity) {
                    MainAdsActivity activity = (MainAdsActivity) value.second;
                    CardManager.getInstance().setActivity(activity);
                }

                break;

            case 202:
                if (value.second instanceof MainAdsActivity) {
                    CardManager.getInstance().clearActivity();
                }
                break;

        }

    }

    private void onSessionEvent(Integer value) throws Exception {

        // 200 resumes, 101 starts and 202 stops the session; other codes are ignored, and a null
        // value throws when it is unboxed.
        switch (value) {

            case 200:
                onAppResumed();
                break;

            case 101:
                onSessionStart();
                break;
            case 202:
                onSessionStop();
                break;
        }
    }



    public boolean isActive() {
        return active;
    }

    public void onSessionPrepare() {
    }

    /**
     * The ABTestUnit session count is incremented before any listener is notified.
     */
    public void onSessionStart() {

        onSessionPrepare();

        log("Session is starting");

        ABTestUnit.getInstance().incrementSessions();

        // notify all listeners about session start
        for ( SessionListener listener : listeners ) {
            log("Notifying " + listener + " about session start");
            listener.onSessionStarted();
        }

    }

    public void onAppResumed() {

        // notify all listeners about session resume
        for ( SessionListener listener : listeners ) {
            listener.onSessionResumed();
        }
    }

    public void onSessionStop() {

        log("Session is finishing");

        // active turns false before the listeners run, so isActive already returns false inside
        // onSessionStopped.
        active = false;

        // notify all listeners about session stop
        for ( SessionListener listener : listeners ) {
            log("Notifying " + listener + " about session stop");
            listener.onSessionStopped();
        }

    }

    /**
     * listeners is a HashSet: adding the same listener twice keeps one entry, notification order
     * is unspecified, and adding or removing a listener during a notification loop throws
     * ConcurrentModificationException.
     */
    public void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    public final void log(String s) {
    }

    // ---------------  Listener Interface ---------------

    /**
     * Listener for application lifecycle events
     */
    public interface SessionListener {

        void onSessionStarted();

        void onSessionResumed();

        void onSessionStopped();

    }


}
