// Stand-in for Facebook's app events logger (facebook-core): the real SDK starts only with a
// Facebook app id and client token and then talks to Facebook's servers, which no run may reach.
// It keeps the events that it is given, in order, and sends none.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    /** One logged event: its name and its parameters (null when none were given). */
    public static final class Event {
        public final String name;
        public final Bundle parameters;

        Event(String name, Bundle parameters) {
            this.name = name;
            this.parameters = parameters == null ? null : new Bundle(parameters);
        }
    }

    /** Every event logged in this process. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Event(eventName, parameters));
    }
}
