package com.brivirel.android.sessiontracker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * Started service that runs while a session is open: {@link SessionTracker} starts it when a
 * session starts (101) and stops it when the session ends (202), so the process keeps a running
 * service for the whole session. It does no work of its own.
 */
public class SessionService extends Service {

    /**
     * A null context (the application was already collected) starts nothing.
     */
    public static void start(@Nullable Context context) {
        if (context != null) {
            context.startService(new Intent(context, SessionService.class));
        }
    }

    public static void stop(@Nullable Context context) {
        if (context != null) {
            context.stopService(new Intent(context, SessionService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted after the process is killed: a new process starts a new session.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
