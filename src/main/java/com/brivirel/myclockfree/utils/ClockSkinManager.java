/*
 * Maps the stored clock type code to a clock view and supplies the list of selectable skins. Codes
 * 1 to 5 are digital clocks that differ only by tint, 6 is the thinline analogue clock and 9 is
 * the ultrasonic clock. A single instance reads settings from the application database. Its
 * constructor starts an RxJava stream that fills the skins list asynchronously, so the list may be
 * empty or partial right after creation. createClockView builds the view for the current setting
 * and applies the shared time display settings to it.
 */
package com.brivirel.myclockfree.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.data.TintedBitmap;
import com.brivirel.myclockfree.view.ClockView;
import com.brivirel.myclockfree.view.DigitalClock;
import com.brivirel.myclockfree.view.ThinlineClock;
import com.brivirel.myclockfree.view.UltrasonicClock;
import com.brivirel.myclockfref.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ClockSkinManager {

    /**
     * Set by the constructor, so any direct construction replaces the shared instance.
     */
    public static ClockSkinManager instance;

    public List<TintedBitmap> skins = new ArrayList<>();
    public AppSettings settings;

    public static ClockSkinManager getInstance() {
        if (instance == null) {
            instance = new ClockSkinManager();
        }
        return instance;
    }

    public ClockSkinManager() {
        super();
        settings = ClockApplication.findDatabase();
        instance = this;
        subscribeToSkins();
    }

    // Clock types 1..5 are the digital clock colors
    public static boolean isDigitalMode(int mode) {
        return mode == 1 || mode == 3
                || mode == 2 || mode == 4
                || mode == 5;
    }

    /**
     * Resolves the color resource for a digital code to a color int; any other code falls back to
     * white.
     */
    public static int getDigitalColor(int clockType) {
        int color;
        Context context = ClockApplication.getAppContext();
        switch (clockType) {
            case 1:
                color = R.color.digital_white;
                break;
            case 4:
                color = R.color.digital_green;
                break;
            case 3:
                color = R.color.digital_red;
                break;
            case 2:
                color = R.color.digital_yellow;
                break;
            case 5:
                color = R.color.digital_blue;
                break;
            default:
                color = R.color.digital_white;
                break;
        }
        return ContextCompat.getColor(context, color);
    }

    public static Observable<TintedBitmap> loadSkins() {
        // Each subscription runs emitSkins again from the start.
        return Observable.create(ClockSkinManager::emitSkins);
    }

    public static void emitSkins(ObservableEmitter<TintedBitmap> emitter) throws Exception {
        // Emits seven skins in order, blue first, then completes. The first argument is the same
        // type code that createClockView switches on.
        emitter.onNext(new TintedBitmap(5, R.drawable.skin_preview_digital, R.string.settings_clock_digital_blue));
        emitter.onNext(new TintedBitmap(4, R.drawable.skin_preview_digital, R.string.settings_clock_digital_green));
        emitter.onNext(new TintedBitmap(2, R.drawable.skin_preview_digital, R.string.settings_clock_digital_yellow));
        emitter.onNext(new TintedBitmap(3, R.drawable.skin_preview_digital, R.string.settings_clock_digital_red));
        emitter.onNext(new TintedBitmap(1, R.drawable.skin_preview_digital, R.string.settings_clock_digital_white));
        emitter.onNext(new TintedBitmap(6, R.drawable.skin_preview_analogue_thinline, R.string.settings_clock_thinline));
        emitter.onNext(new TintedBitmap(9, R.drawable.skin_preview_ultrasonic, R.string.settings_clock_ultrasonic));
        emitter.onComplete();
    }

    public void applyClockSettings(ClockView clock) {
        // The 24-hour setting maps to DEFAULT_HOUR_MODE; otherwise the explicit 12-hour mode is
        // used.
        clock.setHourMode(settings.isUse24HourFormat() ? ClockView.DEFAULT_HOUR_MODE : ClockView.HOUR_MODE_12H);
        clock.setShowSeconds(settings.isShowSeconds());
        clock.setShowWeekDays(settings.isShowWeekDay());
    }

    /**
     * Returns the live list, not a copy, so callers see items as they arrive on the main thread.
     */
    public List<TintedBitmap> getSkins() {
        return skins;
    }

    /**
     * Returns null for any code other than 1 to 6 and 9, for example 0 or 7, so callers must
     * handle a missing view.
     */
    public ClockView createClockView() {
        int clockType = settings.getClockConfig();
        switch (clockType) {
            case 1:
            case 4:
            case 2:
            case 3:
            case 5:
                DigitalClock clock = new DigitalClock(ClockApplication.getAppContext());
                // Only digital clocks receive a color here.
                clock.setClockColor(getDigitalColor(clockType));
                applyClockSettings(clock);
                return clock;
            case 6:
                ThinlineClock thinlineClock = new ThinlineClock(ClockApplication.getAppContext());
                applyClockSettings(thinlineClock);
                return thinlineClock;
            case 9:
                UltrasonicClock ultrasonicClock = new UltrasonicClock(ClockApplication.getAppContext());
                applyClockSettings(ultrasonicClock);
                return ultrasonicClock;
            default:
                return null;
        }
    }

    public void subscribeToSkins() {
        // Emission runs on the io scheduler and items are added on the main thread, so skins is
        // mutated only there once subscribed.
        loadSkins()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TintedBitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs when the subscription starts, before any item, so a repeated
                        // subscription does not duplicate entries.
                        skins.clear();
                    }

                    @Override
                    public void onNext(TintedBitmap tintedBitmap) {
                        skins.add(tintedBitmap);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
