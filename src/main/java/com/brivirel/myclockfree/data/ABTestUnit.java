/*
 * Keeps the settings of an A/B test group in one shared instance that is created on first request.
 * The values come from the private "ab_test_data" preferences file. The constructor loads the
 * group fields with defaults of null, false or 0, and only sessionsCount is written back, by
 * incrementSessions.
 */
package com.brivirel.myclockfree.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.myclockfree.ClockApplication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ABTestUnit {

    public static ABTestUnit instance;

    public HashMap<String, JSONObject> jsonCache = new HashMap<>();

    /**
     * A non-static inner class with a null message, so an ABTestUnit is needed to create one.
     */
    public class InvalidABTestDataException extends JSONException {
        protected InvalidABTestDataException() {
            super((String) null);
        }
    }

    /**
     * Field initialisers run before the constructor body, so prefs is ready when loadFromPrefs
     * uses it.
     */
    public final SharedPreferences prefs = ClockApplication.getInstance().
            getSharedPreferences("ab_test_data", Context.MODE_PRIVATE);

    public String groupName;
    public boolean isComplete;
    public int weight;
    public int sessionsToShowOnCustomEvent;
    public int sessionsToShowOnStartEvent;
    public int sessionsCount = 0;
    public String ldTrackId;

    public ABTestUnit() {
        loadFromPrefs();
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static ABTestUnit getInstance() {
        if (instance == null) {
            instance = new ABTestUnit();
        }
        return instance;
    }

    public void logVars() {
        toString();
    }

    public final void loadFromPrefs() {
        groupName = prefs.getString("group_name", null);
        isComplete = prefs.getBoolean("is_complete", false);
        weight = prefs.getInt("weight", 0);
        sessionsToShowOnStartEvent = prefs.getInt("sessions_to_show_on_start_event", 0);
        sessionsToShowOnCustomEvent = prefs.getInt("sessions_to_show_on_custom_event", 0);
        ldTrackId = prefs.getString("ld_track_id", null);
        sessionsCount = prefs.getInt("sessions_count", 0);
        logVars();
    }

    public void incrementSessions() {
        // The in-memory count is raised first, so reads see it at once, while apply() writes to
        // storage in the background.
        sessionsCount++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sessions_count", sessionsCount);
        editor.apply();
    }

    @Override
    public String toString() {
        // sessionsCount is not part of this dump.
        StringBuilder builder = new StringBuilder();
        builder.append("\nAB TEST UNIT (VAR DUMP)");
        builder.append("\nGROUP NAME: ").append(groupName);
        builder.append("\nPARAMS========================================");
        builder.append("\nweight: ").append(weight);
        builder.append("\nisComplete: ").append(isComplete);
        builder.append("\nsessions_to_show_on_start_event: ").append(sessionsToShowOnStartEvent);
        builder.append("\nsessions_to_show_on_custom_event: ").append(sessionsToShowOnCustomEvent);
        builder.append("\nld_track_id: ").append(ldTrackId);
        builder.append("\n==============================================\n");
        return builder.toString();
    }
}
