/*
 * Holds one app widget's settings as read from or written to the widget_config table, linking the
 * widget id and type to a stored forecast.
 */
package com.brivirel.weather.data.weather;

import java.io.Serializable;

import com.brivirel.weather.widget.weather.WidgetType;

public class WidgetConfig implements Serializable {

    public int widgetId;
    public WidgetType widgetType;
    public WeatherReport forecast;
    public boolean tracked;
    /**
     * Matches the default of 75 that the table gives the alpha column.
     */
    public int alpha = 75;
    /**
     * Stays -1 until a non-null forecast is set; insertWidgetConfig stores it in the location_id
     * column.
     */
    public long forecastId = -1L;

    public WidgetConfig() {
    }

    public WidgetConfig(int widgetId, WidgetType widgetType) {
        this.widgetId = widgetId;
        this.widgetType = widgetType;
    }

    public int getAlpha() {
        return alpha;
    }

    public long getForecastId() {
        return forecastId;
    }

    public WeatherReport getForecast() {
        return forecast;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setForecast(WeatherReport forecast) {
        // A null forecast is ignored, so the forecast and its id both keep their previous values.
        if (forecast == null) return;
        this.forecastId = forecast.getRowId();
        this.forecast = forecast;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType;
    }
}
