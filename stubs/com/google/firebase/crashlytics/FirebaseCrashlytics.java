// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). The real library
// needs an initialised FirebaseApp of a real Firebase project and sends its reports to Google's
// servers, which no run here may reach; this plain stand-in writes the breadcrumbs and non-fatal
// exceptions to logcat instead. Only the members that the app calls.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** A breadcrumb that the real library attaches to the next report. */
    public void log(String message) {
        Log.i(TAG, message);
    }

    /** A non-fatal exception that the real library reports. */
    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }
}
