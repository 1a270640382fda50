/*
 * Holds the process Application: init stores only the first application passed, and later calls
 * leave it unchanged.
 */
package com.brivirel.android

import android.app.Application

object AppContext {
    lateinit var app: Application

    /**
     * The same as [app].
     */
    val requireApp: Application
        get () = app

    @Synchronized
    fun init(application: Application) {
        if (!isInitialized()) { app = application }
    }

    fun isInitialized(): Boolean {
        return ::app.isInitialized
    }
}
