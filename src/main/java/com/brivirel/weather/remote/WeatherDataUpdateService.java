/*
 * Runs weather refresh jobs queued through JobIntentService. A widget job locates the device,
 * reverse-geocodes the fix into a Place, loads its forecast and redraws that widget. Any other job
 * re-saves all stored forecasts and, if GPS widgets exist, does the same location-based refresh.
 * pendingIntents counts non-widget jobs from onStartCommand to the end of onHandleWork, and the
 * running flag and its RUNNING and FINISHED EventBus posts follow whether any remain.
 */
package com.brivirel.weather.remote;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.BaseSafeJobIntentService;
import androidx.core.app.JobIntentService;

import com.brivirel.weather.config.LanguageSelector;
import com.brivirel.weather.data.location.provider.ReverseGeocodingAggregator;
import com.brivirel.weather.data.location.provider.ReverseGeocodingProvider;
import com.brivirel.weather.data.weather.Place;
import com.brivirel.weather.data.weather.WeatherModel;
import com.brivirel.weather.location.CompositeLocationProvider;
import com.brivirel.weather.support.LocationPermissions;
import com.brivirel.weather.time.TimeHelper;
import com.brivirel.weather.widget.weather.WeatherWidgetUpdater;
import de.greenrobot.event.EventBus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WeatherDataUpdateService extends BaseSafeJobIntentService {
	public CompositeLocationProvider locationProvider;
	public ReverseGeocodingProvider forecastSource;
	public BlockingQueue<Intent> pendingIntents = new LinkedBlockingQueue<Intent>();

	public static volatile boolean running;

	public WeatherDataUpdateService() {
	}

	public static void enqueue(Context context, Intent work) {
		// JobIntentService requires the same job id for every enqueue to this service.
		JobIntentService.enqueueWork(context, WeatherDataUpdateService.class, 1234, work);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		locationProvider = new CompositeLocationProvider(this);
		// onResume starts the Play Services connection early, so requestLocation has a chance to
		// find it connected.
		locationProvider.onResume();

		forecastSource = new ReverseGeocodingAggregator();
	}

	@Override
	public void onDestroy() {
		locationProvider.onPause();

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (!RemoteManager.ACTION_WIDGET_UPDATE.equals(action)) {
				pendingIntents.add(intent);
				updateRunningState(true);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public final Place fetchWeather() throws Exception {
		if (!LocationPermissions.hasCoarseLocation(this))
			return null;

		// 60000 ms is the timeout for a fresh fix; a cached fix from any provider is used first if
		// one exists.
		Location location = locationProvider.requestLocation(60000);
		if (location == null)
			return null;

		final Place place = new Place(
			LanguageSelector.getInstance().getLanguage(),
			location.getLatitude(),
			location.getLongitude(),
			true,
			TimeHelper.currentTimeSeconds()
		);

		final Place response = forecastSource.reverseGeocode(LanguageSelector.getInstance().getLanguage(), place);
		if (response == null)
			return null;

		response.reload();

		return response;
	}

	public final boolean updateWeather() {
		try {
			Place response = fetchWeather();
			if (response == null)
				return false;

			WeatherModel.getInstance().loadForecast(response);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onHandleWork(@NonNull Intent intent) {
		boolean doSendUpdate = true;

		final String action = (intent == null) ? null : intent.getAction();
		final boolean forced = intent != null && intent.hasExtra(RemoteManager.EXTRA_FORCE) && intent.getBooleanExtra(RemoteManager.EXTRA_FORCE, false);

		try {
			if (RemoteManager.ACTION_WIDGET_UPDATE.equals(action)) {
				final Bundle extras = intent.getExtras();
				// getInt returns 0 when widget_id is absent, while a missing extras bundle throws
				// and is caught below as a failure.
				final int appWidgetId = extras.getInt("widget_id");

				if (updateWeather()) {
					WeatherWidgetUpdater.updateWidget(this, appWidgetId);
				} else {
					doSendUpdate = false;
				}
				// Returning here still runs the finally block, which reschedules and records a
				// failure when the widget update did not succeed.
				return;
			}

			boolean succeeded = WeatherModel.getInstance().resaveAllForecasts(forced);
			if (succeeded)
				sendBroadcast(new Intent(RemoteManager.ACTION_DATA_UPDATED));

			if (WeatherModel.getInstance().hasGpsWidgets()) {
				// && short-circuits, so the location-based refresh runs only if re-saving
				// succeeded, and both must succeed for the job to count.
				succeeded = succeeded && updateWeather();
				if (succeeded)
					sendBroadcast(new Intent(RemoteManager.ACTION_DATA_UPDATED));
			}
			doSendUpdate = succeeded;
		} catch (Error | Exception e) {
			doSendUpdate = false;
			e.printStackTrace();
		} finally {
			if (RemoteManager.ACTION_WIDGET_UPDATE.equals(action)) {
				if (!doSendUpdate) {
					RemoteManager.scheduleUpdate(this);
					RemoteManager.onUpdateFailed(this);
				}
			} else {
				// Removes one entry for this job; once none remain, the service reports FINISHED.
				pendingIntents.poll();
				if (doSendUpdate)
					RemoteManager.onUpdateSucceeded(this);
				else
					RemoteManager.onUpdateFailed(this);

				if (pendingIntents.isEmpty())
					updateRunningState(false);
			}
		}
	}

	public final synchronized void setRunning(boolean value) {
		WeatherDataUpdateService.running = value;
	}

	public final void updateRunningState(boolean running) {
		// Posts only on a change of state, so overlapping jobs give one RUNNING and one FINISHED.
		if (running && !WeatherDataUpdateService.running) {
			setRunning(true);

			EventBus.getDefault().post(ServiceState.RUNNING);
		} else if (!running && WeatherDataUpdateService.running) {
			setRunning(false);

			EventBus.getDefault().post(ServiceState.FINISHED);
		}
	}


	public static synchronized boolean isRunning() {
		return running;
	}
}
