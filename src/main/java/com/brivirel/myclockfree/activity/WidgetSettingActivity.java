/*
 * Runs the configuration screen for a home-screen clock widget: it reads the widget id from the
 * launching intent, loads a WidgetConfig for it into the static controller, and finds which
 * ClockWidgetType owns that id so that it can build a ClockView preview. Checkboxes, the alpha
 * seek bar and the color choicer write into the controller and then call applyToClock, which
 * copies every setting onto the clock view and restarts a one-second RxJava loop that paints the
 * clock bitmap as the preview container's background. The OK button returns RESULT_OK, posts a
 * tick event and logs analytics. onDestroy either leaves a cancel result or starts clock updates.
 * onCreate must find the views and set the controller before onResume calls refreshSettings.
 */
package com.brivirel.myclockfree.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.events.ClockTickEvent;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.VersionHistory;
import com.brivirel.myclockfree.view.ClockView;
import com.brivirel.myclockfree.view.ColorChoicer;
import com.brivirel.myclockfree.view.DigitalClock;
import com.brivirel.myclockfree.view.ThinlineClock;
import com.brivirel.myclockfree.view.UltrasonicClock;
import com.brivirel.myclockfree.widget.ClockWidgetProvider;
import com.brivirel.myclockfree.widget.ClockWidgetType;
import com.brivirel.myclockfree.widget.WidgetConfig;
import com.brivirel.myclockfree.widget.clock.digital.AbstractDigitalClockWidget;
import com.brivirel.myclockfree.widget.clock.thinline.ThinlineClockWidget2x2;
import com.brivirel.myclockfref.R;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class WidgetSettingActivity extends BaseClockActivity {

    /**
     * Shared widget configuration, created in onCreate and read by every listener, by
     * refreshSettings and by applyToClock; it is null until onCreate runs.
     */
    public static WidgetConfig controller;

    public ClockView clockView;
    public ViewGroup previewSection;
    public ViewGroup previewSectionLand;
    public ColorChoicer colorChoicer;
    /**
     * -1 means the id has not been read yet; readWidgetId reads the intent only while the value is
     * still -1.
     */
    public int widgetId = -1;
    /**
     * Set to true only by onOkClicked; onDestroy chooses between sending a cancel result and
     * starting clock updates based on it.
     */
    public boolean saved = false;
    public Button okButton;
    public Button cancelButton;
    public ViewGroup colorSection;
    public ColorChoicer.OnColorChangeListener colorListener;
    public CheckBox timeFormatCheckBox;
    public CheckBox secondsCheckBox;
    public CheckBox dayOfWeekCheckBox;
    public CheckBox nextAlarmCheckBox;
    public SeekBar alphaBar;
    public ViewGroup dayOfWeekPanel;
    public ViewGroup timeFormatPanel;
    public ViewGroup secondsPanel;
    public ClockWidgetType widgetType;
    public ViewGroup previewContainer;
    public ViewGroup nextAlarmPanel;
    public ViewGroup alphaSettingPanel;
    /**
     * Subscription for the current preview refresh loop; startPreviewRefresh replaces it and
     * onDetachedFromWindow disposes of it.
     */
    public Disposable refreshDisposable;

    /**
     * App-wide settings that supply the initial toggle values in onCreate and receive the
     * seconds-tick update when OK is pressed.
     */
    public AppSettings settings2 = ClockApplication.findDatabase();

    public static ClockView getClockView(WidgetSettingActivity context) {
        return context.clockView;
    }

    /**
     * Every listener goes through here, so any settings change redraws the preview through
     * applyToClock.
     */
    public static void refreshPreview(WidgetSettingActivity context) {
        context.applyToClock();
    }

    public static WidgetConfig getController() {
        return controller;
    }

    /**
     * All three callbacks do the same work: they store the bar's progress unchanged as the alpha
     * value (a progress of 128 becomes alpha 128) and redraw. They return early while no
     * controller exists.
     */
    private SeekBar.OnSeekBarChangeListener alphaBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (controller == null) {
                return;
            }
            controller.setAlphaOpacity(seekBar.getProgress());
            refreshPreview(WidgetSettingActivity.this);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (controller == null) {
                return;
            }
            // Applying the value as soon as the touch starts keeps the preview in step even before
            // the thumb moves.
            controller.setAlphaOpacity(seekBar.getProgress());

            refreshPreview(WidgetSettingActivity.this);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (controller == null) {
                return;
            }
            controller.setAlphaOpacity(seekBar.getProgress());

            refreshPreview(WidgetSettingActivity.this);
        }
    };


    /**
     * These checkbox listeners have no null guard and rely on onCreate creating the controller
     * before it attaches them. refreshSettings' setChecked calls also fire them whenever a value
     * actually changes.
     */
    public CompoundButton.OnCheckedChangeListener timeFormatListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            controller.set24HourFormat(isChecked);
            refreshPreview(WidgetSettingActivity.this);
        }
    };

    public CompoundButton.OnCheckedChangeListener secondsListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            controller.setShowSeconds(isChecked);
            refreshPreview(WidgetSettingActivity.this);
        }
    };

    public CompoundButton.OnCheckedChangeListener dayOfWeekListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            controller.setShowDayOfWeek(isChecked);
            refreshPreview(WidgetSettingActivity.this);
        }
    };

    public CompoundButton.OnCheckedChangeListener nextAlarmListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            controller.setShowNextAlarm(isChecked);
            refreshPreview(WidgetSettingActivity.this);
        }
    };

    /**
     * The chosen color becomes the controller's default color, which applyToClock paints and
     * onOkClicked turns into an analytics label.
     */
    private void onColorChanged(int index, int color) {
        if (controller != null) {
            controller.setShowColor(color);
        }
        applyToClock();
    }

    /**
     * Confirms the widget only for a valid id: it returns RESULT_OK with that id and marks saved
     * so that onDestroy skips the cancel path. It then posts a ClockTickEvent, updates the seconds
     * tick and logs the chosen options.
     */
    private void onOkClicked(View view) {
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);

            saved = true;

            EventBus.getDefault().post(new ClockTickEvent());

            settings2.updateWidgetSecondsTick(this);

            if (widgetType != null) {
                String selectedColor;
                // Only the four digital types carry a color label. The color is compared with the
                // four digital color resources, and any value that matches none of them is
                // reported as "blue".
                if (widgetType.ordinal() == ClockWidgetType.DIGITAL_CLOCK_2X1.ordinal() ||
                        widgetType.ordinal() == ClockWidgetType.DIGITAL_CLOCK_2X2.ordinal() ||
                        widgetType.ordinal() == ClockWidgetType.DIGITAL_CLOCK_4X2.ordinal() ||
                        widgetType.ordinal() == ClockWidgetType.DIGITAL_CLOCK_WHITE_4X2.ordinal()) {
                    int color = controller.getDefaultColor();
                    if (color == ContextCompat.getColor(this, R.color.digital_white)) {
                        selectedColor = "white";
                    } else if (color == ContextCompat.getColor(this, R.color.digital_red)) {
                        selectedColor = "red";
                    } else if (color == ContextCompat.getColor(this, R.color.digital_yellow)) {
                        selectedColor = "yellow";
                    } else if (color == ContextCompat.getColor(this, R.color.digital_green)) {
                        selectedColor = "green";
                    } else {
                        selectedColor = "blue";
                    }
                } else {
                    selectedColor = "No color";
                }

                String selectedH24TimeFormat;
                // Thinline and futuristic widgets have no 24-hour option, so they report "No
                // setting" instead of the controller value.
                if (widgetType.ordinal() == ClockWidgetType.THINLINE_CLOCK_4X3.ordinal() ||
                        widgetType.ordinal() == ClockWidgetType.THINLINE_CLOCK_2X2.ordinal() ||
                        widgetType.ordinal() == ClockWidgetType.FUTURISTIC_CLOCK_4X3.ordinal()) {
                    selectedH24TimeFormat = "No setting";
                } else {
                    selectedH24TimeFormat = controller.is24HourFormat() ? "Yes" : "No";
                }

                String selectedNextAlarmShow;
                // Only the futuristic type reports "No setting" for the next alarm; every other
                // type sends the controller flag.
                if (widgetType.ordinal() == ClockWidgetType.FUTURISTIC_CLOCK_4X3.ordinal()) {
                    selectedNextAlarmShow = "No setting";
                } else {
                    selectedNextAlarmShow = controller.isShowNextAlarm() ? "Yes" : "No";
                }

                String selectedTimer;
                // This label carries the day-of-week flag. The digital types listed here are among
                // those whose day-of-week panel onCreate hides, so they report "No setting".
                if (widgetType.ordinal() == ClockWidgetType.DIGITAL_CLOCK_2X1.ordinal() ||
                        widgetType.ordinal() == ClockWidgetType.DIGITAL_CLOCK_4X2.ordinal() ||
                        widgetType.ordinal() == ClockWidgetType.DIGITAL_CLOCK_WHITE_4X2.ordinal()) {
                    selectedTimer = "No setting";
                } else {
                    selectedTimer = controller.isShowDayOfWeek() ? "Yes" : "No";
                }

                // The provider's source name identifies the widget kind in both events; the
                // seconds choice is passed as a boolean rather than as a label.
                AnalyticsEvents.logWidgetAdded(widgetType.mainWidgetProvider().getSourceName(), selectedColor, controller.isShowSeconds(), selectedNextAlarmShow, selectedH24TimeFormat, selectedTimer);
                AnalyticsEvents.logEventPlaceholder(widgetType.mainWidgetProvider().getSourceName());
            }
        }
        // Runs for an invalid id too; in that case the RESULT_CANCELED set in readWidgetId stays
        // in place.
        finish();
    }

    /**
     * Because saved stays false, onDestroy sends the cancel result for this widget id.
     */
    private void onCancelClicked(View view) {
        finish();
    }

    private void toggleDayOfWeek(View view) {
        // Tapping the whole row flips the checkbox, which fires its listener, so row taps and
        // checkbox taps take the same path into the controller.
        dayOfWeekCheckBox.setChecked(!dayOfWeekCheckBox.isChecked());
    }

    private void toggleSeconds(View view) {
        secondsCheckBox.setChecked(!secondsCheckBox.isChecked());
    }

    private void toggleTimeFormat(View view) {
        timeFormatCheckBox.setChecked(!timeFormatCheckBox.isChecked());
    }

    private void toggleNextAlarm(View view) {
        nextAlarmCheckBox.setChecked(!nextAlarmCheckBox.isChecked());
    }

    /**
     * Rebuilds the preview for the current orientation. It hides both sections, takes a fresh
     * clock view from widgetType (replacing the one set in resolveWidgetType), sizes the landscape
     * or portrait container and shows it. It expects widgetType to have been set by
     * resolveWidgetType.
     */
    public final void updatePreviewSize() {
        previewSection.setVisibility(View.GONE);
        previewSectionLand.setVisibility(View.GONE);
        clockView = widgetType.getWidgetClockClass();
        ClockWidgetProvider widgetProvider = widgetType.mainWidgetProvider();
        previewContainer = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ?
                previewSectionLand : previewSection;
        // With no clock view or provider there is nothing to preview, so the screen closes.
        if (clockView == null || widgetProvider == null) {
            finish();
            return;
        }
        clockView.setIsPreview(true);
        ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
        Point widgetSize = widgetProvider.getWidgetSize();
        // The preview is the widget size divided by 1.4; for example, 560x280 becomes 400x200.
        int widgetWidth = (int) ((float) widgetSize.x / 1.4f);
        int widgetHeight = (int) ((float) widgetSize.y / 1.4f);
        // For digital widgets the extra shrink applies only in view modes 2 or 3; for every other
        // provider it applies only to the thinline 2x2. In those cases 400x200 divided by 1.6
        // gives 250x125.
        if (widgetProvider instanceof AbstractDigitalClockWidget
                ? clockView.getViewMode() == 2 || clockView.getViewMode() == 3
                : widgetProvider instanceof ThinlineClockWidget2x2) {
            widgetWidth = (int) ((float) widgetWidth / 1.6f);
            widgetHeight = (int) ((float) widgetHeight / 1.6f);
        }
        layoutParams.width = widgetWidth;
        layoutParams.height = widgetHeight;
        // Existing children are cleared because the preview is drawn as the container's
        // background, not added as a child view.
        previewContainer.removeAllViews();
        previewContainer.setLayoutParams(layoutParams);
        previewContainer.setVisibility(View.VISIBLE);
        // The clock view is sized to the same pixels as the container so its bitmap fills the
        // background exactly.
        clockView.setSize(widgetWidth, widgetHeight);
    }

    /**
     * Any earlier loop is disposed first so that only one refresh runs at a time. The interval
     * fires at once and then every 1000 ms, and each tick is handled on the main thread, where
     * views may be changed.
     */
    public final void startPreviewRefresh() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        // redraws the preview background from the clock bitmap once per second
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // The handle is captured here so that the next start or the window detach can
                // cancel the loop.
                refreshDisposable = disposable;
            }

            @Override
            public void onNext(Long value) {
                // clockView may be replaced by updatePreviewSize and previewContainer is unset
                // until it first runs, so a tick does nothing until both exist.
                if (getClockView(WidgetSettingActivity.this) != null && previewContainer != null) {
                    previewContainer.setBackground(new BitmapDrawable(getResources(), getClockView(WidgetSettingActivity.this).getBitmap()));
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the stream after it is printed, and the preview stops updating
                // until startPreviewRefresh is called again.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Re-sizes the preview, then copies the controller's values into the checkboxes and the alpha
     * bar, and finally redraws. It runs from onResume and on configuration changes, so the UI
     * always reflects the controller.
     */
    public final void refreshSettings() {
        updatePreviewSize();
        timeFormatCheckBox.setChecked(controller.is24HourFormat());
        secondsCheckBox.setChecked(controller.isShowSeconds());
        dayOfWeekCheckBox.setChecked(controller.isShowDayOfWeek());
        nextAlarmCheckBox.setChecked(controller.isShowNextAlarm());
        alphaBar.setProgress(controller.getAlphaOpacity());
        applyToClock();
    }

    /**
     * Following the app-widget configuration contract, RESULT_CANCELED is set at once, so the host
     * receives a cancel result if the screen ends in any way other than OK.
     */
    public final void readWidgetId() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null && widgetId == -1) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, resultValue);
        }
    }

    /**
     * Scans every widget type's provider for an installed id equal to widgetId; if several match,
     * the last type wins. If none matches, widgetType stays null and no clock view is created
     * here.
     */
    public final void resolveWidgetType() {
        AppWidgetManager att = AppWidgetManager.getInstance(this);
        ClockWidgetType[] widgets = ClockWidgetType.values();
        for (ClockWidgetType t : widgets) {
            int[] allWidgetIds = att.getAppWidgetIds(new ComponentName(this, t.getWidgetProviderClass()));
            for (int id : allWidgetIds) {
                if (id == widgetId) {
                    this.widgetType = t;
                }
            }
        }
        if (widgetType != null) {
            clockView = widgetType.getWidgetClockClass();
            clockView.setIsPreview(true);
        }

        if (clockView == null) {
            finish();
        }
    }

    /**
     * Relies on the clock view chosen in resolveWidgetType, so it is meaningful only after that
     * has run.
     */
    public final boolean isDigitalClock() {
        return clockView instanceof DigitalClock;
    }

    @Override
    public View getSnackbarView() {
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The refresh loop is tied to the window: it starts on attach and is disposed on detach.
        startPreviewRefresh();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When a configuration change reaches the activity, refreshSettings picks the landscape or
        // portrait container again and redraws.
        refreshSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_settings);

        // Must run first, because the WidgetConfig below is built for this widget id.
        readWidgetId();

        controller = new WidgetConfig(this, widgetId).loadDisplaySettings(this);
        resolveWidgetType();
        // The global app settings overwrite the display settings that were just loaded, so each
        // new widget starts from the app's current choices.
        controller.set24HourFormat(settings2.isUse24HourFormat());
        // Seconds start enabled only if the app setting is on and VersionHistory reports neither a
        // fresh install nor a version below 16600, which is the same test that hides the seconds
        // panel further down.
        controller.setShowSeconds(settings2.isShowSeconds() &&
                !(VersionHistory.getInstance().isFreshInstall()) &&
                !(VersionHistory.getInstance().isBelowCurrent(16600)));
        controller.setShowDayOfWeek(settings2.isShowWeekDay());
        controller.setShowNextAlarm(settings2.isNextAlarmEnabled());
        // Alpha defaults depend on the clock kind: white digital 4x2 gets 0, thinline 4x3 gets 20,
        // and every clock that is neither digital nor thinline gets 255. Other digital and
        // thinline types keep the loaded value.
        if (isDigitalClock()) {
            if (widgetType == ClockWidgetType.DIGITAL_CLOCK_WHITE_4X2) {
                controller.setAlphaOpacity(0); // digital white widget cannot have non-transparent bg
            }
        } else if (clockView instanceof ThinlineClock) {
            if (widgetType == ClockWidgetType.THINLINE_CLOCK_4X3) {
                controller.setAlphaOpacity(20); // thinl 4x3 widget cannot have non-darkened bg
            }
        } else {
            controller.setAlphaOpacity(255); //rest of analog widgets should have non transparent bg
        }
        colorChoicer = (ColorChoicer) findViewById(R.id.colorChoiser);
        colorListener = (i, c) -> onColorChanged(i, c);
        colorChoicer.setOnChangeListener(colorListener);
        // Blue is preselected for every widget; the white digital 4x2 is switched to white further
        // down.
        colorChoicer.setSelectedIndex(ColorChoicer.INDEX_BLUE);

        previewSection = (ViewGroup) findViewById(R.id.wPreviewSection);
        previewSectionLand = (ViewGroup) findViewById(R.id.wPreviewSectionLand);
        okButton = (Button) findViewById(R.id.button_ok);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        okButton.setOnClickListener((view) -> onOkClicked(view));
        cancelButton.setOnClickListener((view) -> onCancelClicked(view));
        dayOfWeekPanel = (ViewGroup) findViewById(R.id.day_of_week_setting_panel);
        secondsPanel = (ViewGroup) findViewById(R.id.seconds_setting_panel);
        timeFormatPanel = (ViewGroup) findViewById(R.id.time_format_setting_panel);
        nextAlarmPanel = (ViewGroup) findViewById(R.id.next_alarm_setting_panel);
        alphaSettingPanel = (ViewGroup) findViewById(R.id.alpha_setting_panel);
        colorSection = (ViewGroup) findViewById(R.id.colorSection);
        timeFormatCheckBox = (CheckBox) findViewById(R.id.time_format_checkbox);
        secondsCheckBox = (CheckBox) findViewById(R.id.seconds_checkbox);
        dayOfWeekCheckBox = (CheckBox) findViewById(R.id.day_of_week_checkbox);
        nextAlarmCheckBox = (CheckBox) findViewById(R.id.next_alarm_checkbox);
        alphaBar = (SeekBar) findViewById(R.id.alpha_bar);

        // Only digital clocks offer a color choice, so the choicer is hidden for every other type.
        colorChoicer.setVisibility(isDigitalClock() ? View.VISIBLE : View.GONE);
        alphaBar.setOnSeekBarChangeListener(alphaBarListener);
        dayOfWeekPanel.setOnClickListener((view) -> toggleDayOfWeek(view));
        secondsPanel.setOnClickListener((view) -> toggleSeconds(view));
        timeFormatPanel.setOnClickListener((view) -> toggleTimeFormat(view));
        nextAlarmPanel.setOnClickListener((view) -> toggleNextAlarm(view));
        timeFormatCheckBox.setOnCheckedChangeListener(timeFormatListener);
        secondsCheckBox.setOnCheckedChangeListener(secondsListener);
        dayOfWeekCheckBox.setOnCheckedChangeListener(dayOfWeekListener);
        nextAlarmCheckBox.setOnCheckedChangeListener(nextAlarmListener);

        // Panel visibility starts from a base state (color hidden, alpha and next alarm shown) and
        // is then narrowed by clock kind; the ultrasonic clock hides time format, next alarm and
        // alpha.
        colorSection.setVisibility(View.GONE); // by default color section is hidden
        alphaSettingPanel.setVisibility(View.VISIBLE);
        nextAlarmPanel.setVisibility(View.VISIBLE);
        if (clockView instanceof DigitalClock) {
            colorSection.setVisibility(View.VISIBLE);
            if (widgetType != ClockWidgetType.DIGITAL_CLOCK_2X2) {
                dayOfWeekPanel.setVisibility(View.GONE); // only dc2x2 widget can show week days
            }
            if (widgetType == ClockWidgetType.DIGITAL_CLOCK_WHITE_4X2) {
                colorChoicer.setSelectedIndex(ColorChoicer.INDEX_WHITE);
            }
        } else if (clockView instanceof ThinlineClock) {
            timeFormatPanel.setVisibility(View.GONE);
            if (widgetType == ClockWidgetType.DIGITAL_CLOCK_2X1) {
            }
        } else if (clockView instanceof UltrasonicClock) {
            timeFormatPanel.setVisibility(View.GONE);
            nextAlarmPanel.setVisibility(View.GONE);
            alphaSettingPanel.setVisibility(View.GONE);
        }
        VersionHistory versionHistory = VersionHistory.getInstance();
        // The seconds panel is hidden under the same version test that forced seconds off above,
        // so the user cannot turn them back on here.
        if(versionHistory.isFreshInstall() || (versionHistory.isBelowCurrent(16600))){
            secondsPanel.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancels the operation if user didn't press the ok button
        if (!saved) {
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, resultValue);
        } else {
            final ServiceManager settings = ServiceManager.Companion.getInstance();
            settings.startClockUpdate(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The loop is disposed before the window goes away so that no tick tries to set the
        // background of a detached container.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSettings();
    }

    /**
     * Copies all six controller values onto the preview clock. A true 24-hour flag maps to
     * DEFAULT_HOUR_MODE and a false one to HOUR_MODE_12H. It then restarts the refresh loop, whose
     * immediate first tick shows the change at once. Both clockView and controller must be set.
     */
    public final void applyToClock() {
        clockView.setHourMode(controller.is24HourFormat() ? ClockView.DEFAULT_HOUR_MODE : ClockView.HOUR_MODE_12H);
        clockView.setShowWeekDays(controller.isShowDayOfWeek());
        clockView.setShowSeconds(controller.isShowSeconds());
        clockView.setShowAlarm(controller.isShowNextAlarm());
        clockView.setBackgroundAlpha(controller.getAlphaOpacity());
        clockView.setClockColor(controller.getDefaultColor());
        startPreviewRefresh();
    }
}
