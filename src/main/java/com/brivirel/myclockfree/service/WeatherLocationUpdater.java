/*
 * Refreshes weather when the device is online. It first reads the stored basic forecast and takes
 * its place. Without a place, it needs a location permission: it asks the location provider for a
 * fix, reverse geocodes it, loads a forecast and records the update time. When a place exists but
 * no new forecast was loaded, it skips work if the stored current weather is recent; otherwise it
 * resaves all forecasts. initLocationProvider must run before the location path is reached.
 */
package com.brivirel.myclockfree.service;

import android.Manifest;
import android.content.Context;
import android.location.Location;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.events.BackupEvent;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.weather.config.LanguageSelector;
import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.location.provider.ReverseGeocodingAggregator;
import com.brivirel.weather.data.weather.Place;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.data.weather.WeatherReport;
import com.brivirel.weather.location.CompositeLocationProvider;
import com.brivirel.weather.remote.ConnectivityMonitor;
import com.brivirel.weather.time.TimeHelper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class WeatherLocationUpdater {
	public Context context;
	public CompositeLocationProvider locationProvider;

	public WeatherLocationUpdater(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Must run before updateWeather needs a location, which uses this provider.
	 */
	public void initLocationProvider() {
		locationProvider = new CompositeLocationProvider(context);
	}

	public void updateWeather(boolean clearAll) {

		if (!ConnectivityMonitor.getInstance().isConnected()) {
			return;
		}

		// A stored report with a place lets the location lookup be skipped.
		WeatherReport report = WeatherModel.getInstance().loadForecastWithUnits(WeatherReport.WeatherDetailLevel.BASIC, 1);

		Place place = null;
		boolean needToObtainWeather = true;
		if (report != null) {
			place = report.getLocation();
		}

		if (place == null) {
			// Without either location permission no place can be found, so nothing is updated.
			if (!ClockApplication.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && !ClockApplication.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
				return;
			}
			try {
				Location location = locationProvider.requestLocation(9000L);
				if (location != null) {
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					SupportLanguage lang = LanguageSelector.getInstance().getLanguage();
					// Reverse geocoding (looking for current location)
					place = new Place(lang, latitude, longitude, true, TimeHelper.currentTimeMillis());
					try {
						// The geocoded place replaces the raw-coordinates place before it reloads
						// and loads its forecast.
						place = new ReverseGeocodingAggregator().reverseGeocode(LanguageSelector.getInstance().getLanguage(), place);
						place.reload();

						WeatherModel.getInstance().loadForecast(place);
						// Save time of successful weather update
						ClockApplication.findDatabase().setLastWeatherUpdateTs(TimeUtils.currentTimeMillis());
						// The forecast for the new place is already loaded
						needToObtainWeather = false;
						EventBus.getDefault().post(new BackupEvent());
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs when the place came from the stored report, or when a geocoded place was made but
		// its forecast load threw.
		if (place != null && needToObtainWeather) {
			try {
				if (clearAll) {
					WeatherModel.getInstance().clearWeather();
				}
				WeatherReport currentReport = WeatherModel.getInstance().loadForecastWithUnits(WeatherReport.WeatherDetailLevel.CURRENT_WEATHER, 1);

				// 10800000 ms is three hours. Tracked current weather with day and hour, plus a
				// last update under that age, skips the refresh; for example, an update 2 hours
				// old leaves the stored data as is.
				if (currentReport != null && currentReport.getCurrentWeather() != null && currentReport.getCurrentWeather().hasDayAndHour() && currentReport.getCurrentWeather()
						.isTracked() && (TimeUtils.currentTimeMillis() - ClockApplication.findDatabase().getLastWeatherUpdateTs() < 10800000L)) {
					final String CDT_FORMAT = "MM/dd/yyyy HH:mm:ss";
					String lastUpdate = new SimpleDateFormat(CDT_FORMAT).format(ClockApplication.findDatabase().getLastWeatherUpdateTs());
					String scheduledNext = new SimpleDateFormat(CDT_FORMAT).format(ClockApplication.findDatabase()
							.getLastWeatherUpdateTs() + 10800000L);
					final String s = "WEATHER_FEED Ignored By Interval. Last Update: " + lastUpdate + " Scheduled Update: " + scheduledNext;
				} else {

					// The update time and BackupEvent are written only when resaving reports
					// success.
					if (WeatherModel.getInstance().resaveAllForecasts(true)) {
						ClockApplication.findDatabase().setLastWeatherUpdateTs(TimeUtils.currentTimeMillis());
						EventBus.getDefault().post(new BackupEvent());
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
