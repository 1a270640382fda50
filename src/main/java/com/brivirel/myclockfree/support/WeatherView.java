/*
 * Binds an activity's weather icon and text views and fills them from the current weather report.
 * The constructor finds the views and shows a searching placeholder, tinted with the skin's
 * digital color. showWeather hides both views when weather display is off; otherwise it fills text
 * and icon from the report. With no current weather, the placeholder icon is set and the
 * application is asked to update its service state.
 */
package com.brivirel.myclockfree.support;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.utils.BitmapTint;
import com.brivirel.myclockfree.utils.ClockSkinManager;
import com.brivirel.myclockfref.R;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.WeatherReport;

public class WeatherView {

    public Activity activity;

    public ImageView weatherIcon;

    public TextView weatherInfo;

    public AppSettings prefs;

    /**
     * setupViews dereferences the found views, so the activity's content view must already contain
     * weather_icon and weather_info.
     */
    public WeatherView(Activity activity) {
        this.activity = activity;
        this.prefs = ClockApplication.findDatabase();

        setupViews();
    }

    public void setupViews() {
        weatherIcon = (ImageView) activity.findViewById(R.id.weather_icon);
        weatherInfo = (TextView) activity.findViewById(R.id.weather_info);

        weatherInfo.setText(activity.getResources().getString(R.string.searching)+"\n");

        // Icon and text both take the digital color of the current clock config, so they match the
        // active skin.
        weatherIcon.setImageBitmap(BitmapTint.tintBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.preference_weather), ClockSkinManager.getInstance().getDigitalColor(ClockApplication.findDatabase().getClockConfig())));
        weatherInfo.setTextColor(ClockSkinManager.getInstance().getDigitalColor(ClockApplication.findDatabase().getClockConfig()));
    }

    public boolean isWeatherEnabled() {
        return prefs.isShowWeather();
    }

    public void showWeather(AlarmWithSnooze alarm) {
        if (!isWeatherEnabled()) {
            weatherIcon.setVisibility(View.GONE);
            weatherInfo.setVisibility(View.GONE);
        } else {

            WeatherReport rep = WeatherModel.getInstance().loadForecastWithUnits(WeatherReport.WeatherDetailLevel.CURRENT_WEATHER, 1);

            MeasureUnit tempUnit = UserSettings.getInstance().getTempUnit();
            MeasureUnit speedUnit = UserSettings.getInstance().getSpeedUnit();

            if (rep != null && rep.getCurrentWeather() != null) {
                // The temperature is joined to its unit symbol with no space, and the wind speed
                // to its symbol with one space.
                String temp = rep.getCurrentWeather().getTemperatureText(tempUnit) + tempUnit.getSymbol(activity);
                String wind = rep.getCurrentWeather().getWindSpeedText(speedUnit) + " " + speedUnit.getSymbol(activity);

                StringBuilder sb = new StringBuilder(255);
                // Resulting text is "temperature, description, wind" on a single line.
                sb.append(temp).append(", ")
                        .append(rep.getCurrentWeather().getDescription())
                        .append(TextUtils.isEmpty(wind) ? "" : ", " + wind);

                weatherInfo.setText(sb.toString());

                // The report's icon code is used directly as a drawable resource id, then tinted
                // like the placeholder.
                weatherIcon.setImageBitmap(BitmapTint.tintBitmap(BitmapFactory.decodeResource(activity.getResources(), rep.getCurrentWeather().getIconCode()), ClockSkinManager.getInstance().getDigitalColor(ClockApplication.findDatabase().getClockConfig())));

                weatherIcon.setVisibility(View.VISIBLE);
                weatherInfo.setVisibility(View.VISIBLE);
                weatherInfo.setTextColor(ClockSkinManager.getInstance().getDigitalColor(ClockApplication.findDatabase().getClockConfig()));
            } else {
                // This branch does not change visibility, so both views keep whatever visibility
                // they had last.
                weatherIcon.setImageBitmap(BitmapTint.tintBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.preference_weather), ClockSkinManager.getInstance().getDigitalColor(ClockApplication.findDatabase().getClockConfig())));
                weatherInfo.setTextColor(ClockSkinManager.getInstance().getDigitalColor(ClockApplication.findDatabase().getClockConfig()));

                ClockApplication.getInstance().updateServiceState();
            }
        }
    }

}
