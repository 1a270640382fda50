// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served): the
// members that the app calls, with the library's own names. Values are fetched from the settings
// server named by the system property "firebase.remoteconfig.url" (the replacement server's
// RemoteConfigBackend), kept as fetched until activate(), and read from the active set; a key that
// is not there reads as the library's static defaults ("" and false).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class FirebaseRemoteConfig {

    /** The system property that names the settings server's URL (the SDK itself has no URL setting). */
    public static final String SERVER_URL_PROPERTY = "firebase.remoteconfig.url";

    /** What getString gives for a key that no activated config holds. */
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "remote-config");
        t.setDaemon(true);
        return t;
    });
    private volatile Map<String, String> active = Collections.emptyMap();
    private Map<String, String> fetched;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    public boolean getBoolean(String key) {
        String value = active.get(key);
        return value != null && TRUE.matcher(value.trim()).matches();
    }

    /** Downloads the server's current values; they take effect with the next activate(). */
    public Task<Void> fetch() {
        return Tasks.call(executor, () -> {
            Map<String, String> values = download();
            synchronized (this) {
                fetched = values;
            }
            return null;
        });
    }

    /** Makes the last fetched values the active ones; true if there were any not yet active. */
    public Task<Boolean> activate() {
        return Tasks.call(executor, () -> {
            synchronized (this) {
                if (fetched == null) return false;
                active = Collections.unmodifiableMap(fetched);
                fetched = null;
                return true;
            }
        });
    }

    private static Map<String, String> download() throws IOException {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (url == null) throw new IOException("no settings server: system property " + SERVER_URL_PROPERTY + " is not set");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("settings server answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JSONObject entries = new JSONObject(body.toString(StandardCharsets.UTF_8.name())).getJSONObject("entries");
                Map<String, String> values = new HashMap<>();
                for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, entries.getString(key));
                }
                return values;
            } catch (org.json.JSONException e) {
                throw new IOException("unreadable settings", e);
            }
        } finally {
            connection.disconnect();
        }
    }
}
