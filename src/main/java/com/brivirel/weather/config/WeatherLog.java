/*
 * Debug and error logging hooks with empty bodies; every call has no effect.
 */
package com.brivirel.weather.config;

public class WeatherLog {

    // Logging is disabled.
    public static void logDebug(String tag, String msg){
    }

    public static void logError(String tag, String msg, Throwable e){
    }
}
