/*
 * Keeps widgets updated as an Android service by delegating to ScreenWidgetManager, which is
 * created and registered in onCreate and unregistered in onDestroy. Every second the clock
 * listener checks whether any widgets remain and stops the service when none do. At each new day
 * it requests a widget update and checks again unless an update is still pending. Start commands
 * are passed to the manager.
 */
package com.brivirel.myclockfree.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.text.format.Time;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.listener.TimeTickListener;

public class WidgetUpdateService extends Service {
	public ScreenWidgetManager widgetUpdater;
	public TimeTickListener updateListener = new TimeTickListener() {

		@Override
		public void onSecond(Time time) {
			stopIfIdle();
		}

		@Override
		public void onMinute(Time time) {
		}

		@Override
		public void onHour(Time time) {
		}

		@Override
		public void onDay(Time time) {
			widgetUpdater.requestWidgetUpdate();
			if (!widgetUpdater.getWidgetUpdatePending()) {
				stopIfIdle();
			}
		}
	};

	public void stopIfIdle() {
		if (widgetUpdater.hasNoWidgets()) {
			stopSelf();
		}
	}

	@Nullable @Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		widgetUpdater.handleCommand(intent, flags, startId);
		// START_STICKY lets the system recreate the service after it is killed, and the manager
		// may then receive a null intent.
		return START_STICKY;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Low memory is handled through the manager's screen-off path.
		widgetUpdater.onScreenOff();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		widgetUpdater.onConfigurationChanged(newConfig);
	}

	@Override public void onCreate() {
		super.onCreate();
		widgetUpdater = new ScreenWidgetManager(this);
		widgetUpdater.setClockListener(updateListener);
		widgetUpdater.register();
	}

	@Override public void onDestroy() {
		widgetUpdater.unregister();
		super.onDestroy();
	}
}
