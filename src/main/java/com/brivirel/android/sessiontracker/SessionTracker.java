/*
 * Tracks whether the app has a live user session by combining Activity lifecycle callbacks with
 * screen-off and unlock broadcasts, and publishes both activity transitions and session state
 * codes through Rx subjects. init must run once, before any lifecycle callback, because it
 * supplies the power and keyguard services and the stats recorder that setSessionState uses.
 * Lifecycle callbacks update the started and resumed counters and feed setSessionState, a small
 * state machine over the codes listed on sessionState. Entering screen off (200) schedules a
 * timeout on the main-thread handler that ends the session unless an activity resumes first. The
 * broadcast subscription is dropped a few seconds after the last activity is destroyed and renewed
 * when one is created again.
 */
package com.brivirel.android.sessiontracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.android.sessiontracker.stats.SessionTrackerStatsImpl;
import com.brivirel.android.support.ServiceLauncher;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.Date;

import kotlin.Unit;

import org.apache.commons.collections4.map.ListOrderedMap;

/**
 * Tracks the sessions depending on app's state and notifies about those events.
 * Activity state tracking should be started in the {@link Application#onCreate()}
 * method by calling {@link #init}.
 */
public class SessionTracker implements Handler.Callback, Application.ActivityLifecycleCallbacks {

    public enum SessionType {
        COLD, HOT
    }

    /**
     * Shared singleton, created on the first getInstance call.
     */
    public static SessionTracker instance;

    public static class SessionLaunchOptions {
        public SessionType type;
        @Nullable public String url;
        @Nullable public Bundle extras;

        public SessionLaunchOptions(SessionType type, @Nullable String url, @Nullable Bundle extras) {
            this.type = type;
            this.url = url;
            this.extras = extras;
        }

        @Override
        public String toString() {
            return "SessionLaunchOptions{" +
                    "sessionType=" + type +
                    ", url='" + url + '\'' +
                    ", extras=" + extras +
                    '}';
        }
    }

    private static final String TAG = "SessionTracker";

    /**
     * What-code for the delayed message that ends a session once the screen-off state has lasted
     * sessionTimeoutMs.
     */
    private static final int MSG_TIMEOUT = 123;

    /**
     * Default timeout between switching between activities. Timeout is starting when
     * the last activity was stopped and resetting when another activity was started.
     */
    private static final int DEFAULT_TIMEOUT_MS = 2000;

    /**
     * What-code and delay in ms for disposing the broadcast subscription after the last activity
     * is destroyed; creating an activity within 5000 ms cancels it.
     */
    private static final int MSG_STOP_KEEPALIVE = 223;
    private static final int KEEPALIVE_DURATION = 5000;

    /**
     * Delay between entering state 200 and the automatic move to 202.
     */
    public long sessionTimeoutMs = DEFAULT_TIMEOUT_MS;

    public PublishSubject<Pair<Integer, Activity>> activityStateSubject = PublishSubject.create();
    /**
     * Last pair published on activityStateSubject; it is only updated while the subject has
     * observers, and updateLaunchOptions reads it to tell cold starts from hot ones.
     */
    public Pair<Integer, Activity> lastActivityState = null;

    /**
     * Deferred stream of screen-off and user-present intents; each subscribe registers a new
     * receiver.
     */
    public Observable<Intent> sessionObservable;
    @Nullable public Disposable sessionSubscription;

    /**
     * Counts of started and resumed activities; the stop and pause callbacks clamp decrements at
     * zero.
     */
    public int startedActivityCount;
    public int resumedActivityCount;

    /**
     * {@code true} if the app is in foreground.
     */
    public boolean inForeground;
    /**
     * {@code true} if the {@link Activity} is changing configuration
     * (orientation, keyboard), so the app shouldn't be moved to background.
     */
    public boolean changingConfiguration;

    public WeakReference<Activity> currentActivityRef;

    /**
     * When true, isScreenOnAndUnlocked skips the keyguard and only checks that the device is
     * interactive.
     */
    public boolean keyguardCheckDisabled = false;

    public PublishSubject<Integer> screenStateSubject = PublishSubject.create();

    public boolean initialized;

    // Session states: 101 start, 200 screen off, 201 cancel, 202 end
    public int sessionState = 202;
    /**
     * True from entering 101 until entering 202; setSessionState ignores requests for 200 while it
     * is false.
     */
    public boolean sessionActive = false;

    @NonNull public SessionTrackerStatsImpl stats;

    public KeyguardManager keyguardManager;
    public PowerManager powerManager;

    public ServiceLauncher dispatcher = new ServiceLauncher();
    @Nullable public SessionLaunchOptions launchOptions = null;

    /**
     * Uses the main looper with this object as callback, so the timeout and keepalive messages
     * reach handleMessage on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this);
    public WeakReference<Context> appContextRef = new WeakReference<>(null);
    /**
     * Keys are Activity hashCodes; the weak values let an activity be collected even while its
     * entry is still present.
     */
    public ListOrderedMap<Integer, WeakReference<Activity>> activityRefs = new ListOrderedMap<>(); // sorted by creation order

    /**
     * Checks instance once without a lock and again inside it, so concurrent first callers still
     * create only one tracker.
     */
    public static SessionTracker getInstance() {
        // Double-checked locking
        SessionTracker tracker = instance;
        if (tracker == null) {
            synchronized (SessionTracker.class) {
                tracker = instance;
                if (tracker == null) {
                    instance = tracker = new SessionTracker();
                }
            }
        }
        return tracker;
    }

    /**
     * Rx observable on activity state
     */
    public Observable<Pair<Integer, Activity>> getActivityStateObservable() {
        return activityStateSubject;
    }

    /**
     * Rx observable on session state
     */
    public Observable<Integer> getScreenStateObservable() {
        return screenStateSubject;
    }

    public final void cancelMessage(int what) {
        handler.removeMessages(what);
    }

    /**
     * Builds launchOptions from the activity intent's data URL and extras. With exactly one
     * activity in the map, the type is COLD if the last published state is null or created (100),
     * else HOT. A fresh launch publishes 100 just before start, giving COLD, while restarting a
     * surviving sole activity after a stop (201) gives HOT. With several activities, options are
     * refreshed, always as HOT, only if the session has ended (202).
     */
    public final void updateLaunchOptions(Activity activity) {
        // Only one activity created
        if (activityRefs.size() == 1) {
            SessionType sessionType = lastActivityState != null
                    && lastActivityState.first != 100
                    ? SessionType.HOT
                    : SessionType.COLD;

            Intent intent = activity.getIntent();
            String url = intent != null && intent.getData() != null
                    ? intent.getData().toString()
                    : null;

            launchOptions = new SessionLaunchOptions(sessionType, url, intent != null ? intent.getExtras() : null);
        } else if (sessionState == 202){
            // Reload when session ended
            Intent intent = activity.getIntent();
            String url = intent != null && intent.getData() != null
                    ? intent.getData().toString()
                    : null;

            launchOptions = new SessionLaunchOptions(SessionType.HOT, url, intent != null ? intent.getExtras() : null);
        }
    }

    /**
     * MSG_TIMEOUT ends a session left in the screen-off state, and MSG_STOP_KEEPALIVE drops the
     * broadcast subscription once no activities remain. Returning false lets Handler go on to its
     * own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TIMEOUT:
                setSessionState(202);
                break;
            case MSG_STOP_KEEPALIVE:
                // Dispose subscription
                if (sessionSubscription != null) {
                    sessionSubscription.dispose();
                    sessionSubscription = null;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Removes any pending timeout first so it cannot fire after the session was ended directly.
     */
    public void endSession() {
        cancelMessage(MSG_TIMEOUT);
        setSessionState(202);
    }

    /**
     * Walks from the newest entry back and returns the most recently created activity still
     * reachable, or null when none are.
     */
    @Nullable
    public Activity getTopActivity() {
        for (int i = activityRefs.size() - 1; i >= 0; --i) {
            Activity activity = activityRefs.getValue(i).get();
            if (activity != null) return activity;
        }
        return null;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    /**
     * Filter for the broadcast stream: screen intents are dropped while no activity is started.
     */
    private boolean hasStartedActivities(Intent i) throws Exception {
        return startedActivityCount > 0;
    }

    /**
     * Screen off moves to 200 only once the device is no longer on and unlocked. An unlock moves
     * to 101 only if an activity is resumed, so unlocking onto another app starts nothing.
     */
    private void handleScreenIntent(Intent intent) throws Exception {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)
                && !isScreenOnAndUnlocked()) {
            setSessionState(200);
        } else if (Intent.ACTION_USER_PRESENT.equals(action) && resumedActivityCount > 0) {
            // After unlock check resumed activities count
            setSessionState(101);
        }
    }

    /**
     * These helpers return Unit so they can be passed as method references to ServiceLauncher;
     * they use the application context, which is null before init.
     */
    private Unit startSessionService() {
        SessionService.start(appContextRef.get());
        return null;
    }

    private Unit stopSessionService() {
        SessionService.stop(appContextRef.get());
        return null;
    }

    /**
     * Initializes the tracker and registers lifecycle callbacks.
     * @param app The application instance.
     */
    public synchronized void init(@NonNull final Application app) {
        // A second call returns early, so the callbacks and the receiver are registered only once.
        if (initialized) {
            Log.isLoggable(TAG, Log.INFO);
            return;
        }

        appContextRef = new WeakReference<>(app);

        app.registerActivityLifecycleCallbacks(this);

        keyguardManager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // Subscribing here tracks screen events from the start; onActivityCreated renews the
        // subscription after a keepalive disposal.
        sessionObservable = BroadcastSource.create(app, filter)
                .filter(this::hasStartedActivities)
                .doOnNext(this::handleScreenIntent);

        sessionSubscription = sessionObservable.subscribe();

        initialized = true;
        // setSessionState writes to stats, so it depends on init having completed.
        stats = new SessionTrackerStatsImpl(app.getApplicationContext(), sessionState);
    }

    /**
     * @return {@code true} if the screen is on and unlocked
     */
    public final boolean isScreenOnAndUnlocked() {
        // Example: a lit lock screen gives interactive true and locked true, so the result is
        // false and session starts are refused.
        boolean interactive = powerManager.isInteractive();
        if (Log.isLoggable(TAG, Log.DEBUG)) new StringBuilder("[Screen] Is interactive: ").append(interactive);
        // Screen is on but not truly interactive: lock screen.
        boolean locked = false;
        if (!keyguardCheckDisabled) {
            locked = keyguardManager.inKeyguardRestrictedInputMode();
            if (Log.isLoggable(TAG, Log.DEBUG)) new StringBuilder("[Screen] Is locked: ").append(locked);
        }
        return interactive && !locked;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityRefs.put(activity.hashCode(), new WeakReference<>(activity));

        // Only the first live activity cancels a pending keepalive disposal and resubscribes if
        // the subscription was already dropped.
        if (activityRefs.size() == 1) {
            // Stop session unsubscribe task
            cancelMessage(MSG_STOP_KEEPALIVE);

            if (sessionSubscription == null) {
                sessionSubscription = sessionObservable.subscribe();
            }
        }

        notifyActivityState(activity, 100);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityRefs.remove(Integer.valueOf(activity.hashCode()));

        // When the last activity is destroyed, the subscription lingers for KEEPALIVE_DURATION, so
        // a quick recreate keeps the same receiver.
        if (activityRefs.size() == 0) {
            // Schedule keepalive unsubscribe
            scheduleMessage(MSG_STOP_KEEPALIVE, KEEPALIVE_DURATION);
        }

        notifyActivityState(activity, 202);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        --resumedActivityCount;

        if (resumedActivityCount < 0) resumedActivityCount = 0; // for safety
        // Clearing the current activity on pause makes getCurrentActivity return null between one
        // pause and the next resume.
        currentActivityRef = null;

        notifyActivityState(activity, 200);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumedActivityCount;
        // The weak reference stored at creation is reused; the lookup yields null for an activity
        // whose creation was not recorded in the map.
        currentActivityRef = activityRefs.get(Integer.valueOf(activity.hashCode())); // Hard link can cause memory leaks
        // Each resume requests a session start, which setSessionState ignores while the screen is
        // off or locked.
        setSessionState(101);
        notifyActivityState(activity, 102);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // need to implement by interface
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedActivityCount;

        // A start that follows a configuration-change stop does not set the foreground flag again;
        // the flag is reset once the start is handled.
        if (startedActivityCount == 1 && !changingConfiguration) {
            inForeground = true;
        }

        updateLaunchOptions(activity);

        notifyActivityState(activity, 101);

        changingConfiguration = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedActivityCount;

        if (startedActivityCount < 0) startedActivityCount = 0; // for safety
        // Read before the foreground check so that a rotation, which stops and restarts the
        // activity, neither clears inForeground nor moves the session to 200.
        changingConfiguration = activity.isChangingConfigurations();

        if (startedActivityCount == 0 && !changingConfiguration) {
            inForeground = false;
            setSessionState(200);
        }
        notifyActivityState(activity, 201);
    }

    /**
     * Publishes the current sessionState on screenStateSubject and, inside the logging check, asks
     * ServiceLauncher to start the service for 101 or stop it for 202.
     */
    public final synchronized void dispatchSessionState() {
        if (Log.isLoggable(TAG, Log.INFO)) {
            switch (sessionState) {
                case 101:
                    dispatcher.startServiceDelayed(this::startSessionService);
                    break;
                case 202:
                    dispatcher.stopService(this::stopSessionService);
                    break;
            }
        }

        screenStateSubject.onNext(sessionState);
    }

    /**
     * Publishes the pair only when the subject has observers; otherwise lastActivityState keeps
     * its previous value. The codes are 100 created, 101 started, 102 resumed, 200 paused, 201
     * stopped and 202 destroyed, and they reuse session-state numbers with these separate
     * meanings.
     */
    public final void notifyActivityState(Activity activity, int state) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            // The message is only built, it is not written out
            StringBuilder builder = new StringBuilder();
            String activityName = activity.getClass().getSimpleName();

            switch (state) {
                case 100:
                    builder.append("[ActivityState] Created : ").append(activityName);
                    break;
                case 101:
                    builder.append("[ActivityState] Started : ").append(activityName);
                    break;
                case 102:
                    builder.append("[ActivityState] Resumed : ").append(activityName);
                    break;
                case 200:
                    builder.append("[ActivityState] Paused : ").append(activityName);
                    break;
                case 201:
                    builder.append("[ActivityState] Stopped : ").append(activityName);
                    break;
                case 202:
                    builder.append("[ActivityState] Destroyed : ").append(activityName);
                    break;
            }
        }

        if (activityStateSubject.hasObservers()) {
            lastActivityState = new Pair<>(state, activity);
            activityStateSubject.onNext(lastActivityState);
        }
    }

    /**
     * Removes any queued message with the same code first, so repeated calls restart the delay
     * instead of stacking.
     */
    @SuppressWarnings("SameParameterValue")
    public final void scheduleMessage(int msg, long timeoutMs) {
        handler.removeMessages(msg);
        handler.sendEmptyMessageDelayed(msg, timeoutMs);
    }

    /**
     * Ignores a repeat of the current state, a start while the screen is off or locked, and 200
     * while no session is active. Ending from 101 first publishes 200, then goes on to set and
     * publish 202. Resuming from 200 while active cancels the timeout, publishes 201, then sets
     * 101 without recording stats or publishing it. Example: a stop at 101 gives 200 and a 2000 ms
     * timeout; a resume after 500 ms yields 201 then 101, and no resume yields 202.
     */
    @SuppressLint("SwitchIntDef")
    public final synchronized void setSessionState(int state) {
        if (sessionState == state) {
            return;
        }

        if (state == 101 && !isScreenOnAndUnlocked()) { // Start session when screen off
            return;
        }

        if (state == 200 && !sessionActive) { // Screen off when session isn't active
            return;
        }

        switch (sessionState) {
            case 101:
                if (state == 202) {
                    sessionState = 200;
                    dispatchSessionState();
                }
                break;
            case 200:
                if (state == 101 && sessionActive) { // session is still active - cancel the pending end
                    cancelMessage(MSG_TIMEOUT);
                    sessionState = 201;
                    dispatchSessionState();
                    sessionState = 101;
                    return;
                }
                break;
            case 202:
                if (state == 200) { // screen off after the session ended
                    return;
                }
                break;
        }

        sessionState = state;
        // Only states actually entered below this point are recorded, each with the current time.
        stats.putSessionEvent(new Date(), sessionState);

        switch (sessionState) {
            case 101:
                sessionActive = true;
                break;
            case 200:
                // Entering 200 arms the timeout that handleMessage turns into 202.
                scheduleMessage(MSG_TIMEOUT, sessionTimeoutMs);
                break;
            case 202:
                sessionActive = false;
                break;
        }

        dispatchSessionState();
    }

}
