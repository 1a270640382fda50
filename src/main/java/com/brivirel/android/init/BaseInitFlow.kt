package com.brivirel.android.init

import android.app.Application
import com.brivirel.android.AppContext
import com.brivirel.android.Platforms

/**
 * The base initialization flow for the platforms SDK.
 */
abstract class BaseInitFlow : InitFlow {

    /**
     * Both values are read at construction, so AppContext and Platforms must be ready before any
     * flow is created.
     */
    val application: Application = AppContext.requireApp

    /**
     * Settings for initialization logic.
     */
    val initSettings: InitSettings

    open var initialized = false

    init {
        initSettings = Platforms.getInitSettings()
    }
}
