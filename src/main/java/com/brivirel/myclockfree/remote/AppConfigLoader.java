/*
 * Applies the remote app configuration to local settings. load reads the configuration string from
 * Firebase Remote Config. When settings say a refresh is due and the string is non-empty, the
 * string goes through an RxJava chain on the io scheduler: it is checked with SettingsLoader,
 * parsed to JSON, and then its feature flags and settings are applied. On completion, on the main
 * thread, the chain records the refresh time and posts AlarmSavedEvent. If no refresh is due, the
 * event is posted at once.
 */
package com.brivirel.myclockfree.remote;

import android.text.TextUtils;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.events.AlarmSavedEvent;
import com.brivirel.weather.SettingsLoader;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class AppConfigLoader {

    public static void load() {
        final AppSettings appSettings = ClockApplication.findDatabase();
        final String appConfig = FirebaseRemoteConfig.getInstance().getString("app_configuration");

        // When a refresh is due but the config string is empty, neither branch runs and no event
        // is posted.
        if (!appSettings.shouldRefreshAds()) {
            EventBus.getDefault().post(new AlarmSavedEvent());
        } else if (!TextUtils.isEmpty(appConfig)) {

            // An exception in any map step ends the chain in onError, which ignores it, so the
            // timestamp is not updated and no event is posted.
            Observable.<String>create(emitter -> emitConfig(appConfig, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(raw -> validateConfig(raw))
                    .map(raw -> parseConfig(raw))
                    .map(object -> applyFeatureFlags(appSettings, object))
                    .map(object -> applyAppSettings(appSettings, object))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JSONObject>() {

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(JSONObject jsonObject) {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                    appSettings.updateAdsRcUpdatedTs(System.currentTimeMillis());
                    EventBus.getDefault().post(new AlarmSavedEvent());
                }
            });
        }
    }

    /**
     * Emits the single config string and then completes, so the chain carries exactly one item.
     */
    public static void emitConfig(String config, ObservableEmitter emitter) throws Exception {
        emitter.onNext(config);
        emitter.onComplete();
    }

    public static String validateConfig(String raw) throws Exception {
        SettingsLoader.loadFromJson(raw);
        return raw;
    }

    public static JSONObject parseConfig(String raw) throws Exception {
        return new JSONObject(raw);
    }

    public static JSONObject applyFeatureFlags(AppSettings appSettings, JSONObject config) throws Exception {
        // Each card flag defaults to true when its key is absent from the config.
        appSettings.setBooleanPref("card_nightstand", config.optBoolean("card_nightstand", true));
        appSettings.setBooleanPref("card_sleeptimer", config.optBoolean("card_sleeptimer", true));
        appSettings.setBooleanPref("card_gentleprealarm", config.optBoolean("card_gentleprealarm", true));
        return config;
    }

    public static JSONObject applyAppSettings(AppSettings appSettings, JSONObject config) throws Exception {
        // The snooze default is written only when no value is stored yet, so an existing value is
        // kept. A config without the key writes 0.
        if (!appSettings.hasKey("kd_snooze_duration"))
            appSettings.setKdSnoozeDuration(config.optInt("default_snooze_duration", 0));

        appSettings.setSplashTimeout(config.optLong("splash_timeout", 4));
        appSettings.setPreventLockingBattery(config.optInt("prevent_locking_battery", 0));
        appSettings.setPreventLockingPower(config.optInt("prevent_locking_power", 0));

        // The flag is inverted, so seconds_off true stores show-seconds false.
        final boolean disableSeconds = config.optBoolean("seconds_off", false);
        appSettings.setKdShowSeconds(!disableSeconds);

        // The user-facing show-seconds pref is set only when it has no value yet. On first run it
        // follows the config; otherwise it defaults to true.
        if (ClockApplication.getInstance().isFirstRunFlag()) {
            if (!appSettings.hasKey("settings_show_seconds"))
                appSettings.setBooleanPref("settings_show_seconds", !disableSeconds);
        } else {
            if (!appSettings.hasKey("settings_show_seconds"))
                appSettings.setBooleanPref("settings_show_seconds", true);
        }

        // An absent idleTimeMediaPlayback key stores 30.
        appSettings.setIntPref("idleTimeMediaPlayback", config.optInt("idleTimeMediaPlayback", 30));
        return config;
    }
}
