package com.brivirel.weather

import android.app.Application
import com.brivirel.myclockfref.R
import com.brivirel.weather.config.LanguageSelector
import com.brivirel.weather.data.DatabaseManager
import com.brivirel.weather.data.weather.WeatherModel
import com.brivirel.weather.remote.ConnectivityMonitor
import org.robolectric.RuntimeEnvironment

/** Starts the weather module the way the app does, after dropping the singletons of an earlier test. */
object WeatherTestEnv {
    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        DatabaseManager.instance = null
        WeatherModel.instance = null
        UserSettings.instance = null
        LocationProviderSettings.instance = null
        ConnectivityMonitor.instance = null
        LanguageSelector.instance = null
        WeatherApp.init(app, app.getString(R.string.weather_live_sdk_key))
        return app
    }
}
