package com.brivirel.weather.remote;

/**
 * Why a weather update was asked for; WeatherDataUpdateReceiver passes its ordinal to the update
 * service as the "update_category" extra.
 */
public enum UpdateCategory {
    FORCE,
    MAIN_SCREEN
}
