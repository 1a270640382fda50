/*
 * Goes through each widget type, reads its stored configs from WeatherModel and asks each
 * configured widget to redraw, one broadcast per widget id.
 */
package com.brivirel.weather.widget.weather;

import android.content.Context;

import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.WidgetConfig;

import java.util.List;

/**
 * Redraws every stored weather widget.
 */
public final class WeatherWidgetRefresher {

    public static void refresh(Context context) {
        for (WidgetType type : WidgetType.values()) {
            List<WidgetConfig> configs = WeatherModel.getInstance().getWidgetConfigs(type);
            // A type with no stored config list is skipped, so the other types still redraw.
            if (configs == null) continue;
            for (WidgetConfig config : configs) {
                // Each id gets its own update broadcast.
                WeatherWidgetUpdater.updateWidget(context, config.getWidgetId());
            }
        }
    }
}
