/*
 * Module entry point that sets up the shared SessionTracker for the application during module
 * initialization; a repeated call is ignored by init.
 */
package com.brivirel.android.sessiontracker;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivirel.android.config.Config;
import com.brivirel.android.module.ModuleInitializer;

public class SessionTrackerModuleInitializer implements ModuleInitializer {
    @Override
    public void initModule(@NonNull Application application, @NonNull Config config) {
        SessionTracker.getInstance().init(application);
    }
}
