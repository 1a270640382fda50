package com.brivirel.android.module

import android.app.Application
import com.brivirel.android.config.Config

/**
 * Starts one platforms module; [ModuleType.moduleInitializer] creates the implementation named by
 * the module's indicator class through its no-argument constructor.
 */
interface ModuleInitializer {

    /**
     * Called once by the init flow with the config block chosen for the current distribution and
     * premium configuration.
     */
    fun initModule(application: Application, config: Config)
}
