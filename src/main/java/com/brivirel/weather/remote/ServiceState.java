package com.brivirel.weather.remote;

/**
 * Posted on the EventBus when WeatherDataUpdateService starts and finishes its queued updates.
 */
public enum ServiceState {
    RUNNING,
    FINISHED
}
