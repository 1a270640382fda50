/*
 * Wires the main screen to intents, services and timers. onCreate and onNewIntent pass each intent
 * through handlers for the platform set-alarm action, custom URI schemes, deep-link and timer
 * extras and alarm extras, several of them deferred 300 ms on a Handler. Menu screens go through
 * showFragment into one container tagged MENU_STACK, and the back-stack listener then sets panel
 * side, fullscreen flag and panel visibility. A ringing alarm enters through handleAlarmIntent, is
 * snoozed by dismissAlarmWithSource or ended by dismissAlarm, with showDismissDialog adding shake
 * or math challenges. Separate countdowns fade the controls, mute idle media, and end auto-snooze
 * and pre-alarm phases.
 */
package com.brivirel.myclockfree.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivirel.myclockfref.R;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.BuildFlags;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.ads.AdPlacement;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.clock.CountdownTimer;
import com.brivirel.myclockfree.config.DeviceConfig;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.data.DataInitializer;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.dismiss.DismissDialogFragment;
import com.brivirel.myclockfree.dismiss.DismissType;
import com.brivirel.myclockfree.dismiss.math.MathDismissFragment;
import com.brivirel.myclockfree.dismiss.shake.ShakeFragment;
import com.brivirel.myclockfree.events.BackupEvent;
import com.brivirel.myclockfree.events.NightModeEvent;
import com.brivirel.myclockfree.events.RateAppEvent;
import com.brivirel.myclockfree.events.BatteryStatusEvent;
import com.brivirel.myclockfree.events.StateEvent;
import com.brivirel.myclockfree.events.SubscriptionEvent;
import com.brivirel.myclockfree.events.SyncCompleteEvent;
import com.brivirel.myclockfree.events.ThemeChangedEvent;
import com.brivirel.myclockfree.events.TimerEvent;
import com.brivirel.myclockfree.events.WidgetUpdateEvent;
import com.brivirel.myclockfree.fragments.AlarmEditFragment;
import com.brivirel.myclockfree.fragments.AlarmFragment;
import com.brivirel.myclockfree.fragments.AlarmsFragment;
import com.brivirel.myclockfree.fragments.BaseFragment;
import com.brivirel.myclockfree.fragments.MyAlarmHelpFragment;
import com.brivirel.myclockfree.fragments.SettingsFragment;
import com.brivirel.myclockfree.fragments.TimersFragment;
import com.brivirel.myclockfree.listener.PlaybackStateListener;
import com.brivirel.myclockfree.notification.AlarmNotifier;
import com.brivirel.myclockfree.receiver.BatteryStatusReceiver;
import com.brivirel.myclockfree.service.AlarmService;
import com.brivirel.myclockfree.service.ClockService;
import com.brivirel.myclockfree.service.PlaybackControl;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.service.SleepTimerControl;
import com.brivirel.myclockfree.service.SleepTimerService;
import com.brivirel.myclockfree.support.CardManager;
import com.brivirel.myclockfree.support.WeatherView;
import com.brivirel.myclockfree.ui.GuideScreenHelper;
import com.brivirel.myclockfree.ui.MainScreenUiController;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.AppUtils;
import com.brivirel.myclockfree.utils.BatteryUtils;
import com.brivirel.myclockfree.utils.SessionManager;
import com.brivirel.myclockfree.utils.TorchController;
import com.brivirel.myclockfree.utils.ViewFadeController;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfree.view.ClockSV;
import com.brivirel.myclockfree.xternal.ModuleRegistry;
import com.dormevan.legal.Legal;
import com.jakewharton.rxbinding2.view.RxView;
import com.safedk.android.utils.Logger;

import de.greenrobot.event.EventBus;

import io.reactivex.Single;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Lazy;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.rx2.RxSingleKt;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Main screen: hosts the clock, the sliding menu panel with its fragment back stack, and the
 * ringing-alarm flow. Alarm state is split across activeAlarm, alarmActive and
 * settings.isAlarmServiceRunning(), and most checks below consult more than one of them.
 */
public class ClockActivity extends PurchaseActivity {

    public static final Uri ADD_ALARM_LINK = Uri.parse("android-app://com.brivirel.myclockfree/add_alarm");
    public static final Uri WEB_DEEP_LINK = Uri.parse("android-app://com.brivirel.myclockfree/http/www.clockapp.example/my_alarm_clock_android.html");
    public static final Uri WEB_URL = Uri.parse("http://www.clockapp.example/my_alarm_clock_android.html");

    /**
     * Created in onCreate after any ACTION_SET_ALARM handling; the methods that touch the clock's
     * views reach them through it.
     */
    public MainScreenUiController uiController;
    /**
     * Set by setTimerService when ServiceManager reports a sleep-timer control and null until
     * then; isBusy, muteStreamVolume and updateAlarmSound check it for null.
     */
    public SleepTimerControl timerPlayer;
    /**
     * Set by setAlarmPlayer when ServiceManager reports a playback control and null until then;
     * the double-tap handler, isBusy and updateAlarmSound check it for null.
     */
    public PlaybackControl alarmPlayer;

    public ClockSV clockView;
    public WeatherView supportHelper;
    /**
     * Built by initFadeAnimations; the listeners check both animations for null before using them.
     */
    public AlphaAnimation fadeOutAnimation;
    public AlphaAnimation fadeInAnimation;
    /**
     * Controls-fade countdown created by initClockTimer with fadeTimerListener. resetScreenState
     * restarts it on each interaction, onPause stops it, onResume starts or restarts it, and
     * onDestroy nulls it.
     */
    public CountdownTimer clockTimer;
    /**
     * Countdown of 30 restarted in handleAlarmIntent for a snoozed ringing alarm;
     * alarmTimerCallback reacts when it completes.
     */
    public CountdownTimer alarmTimer;
    /**
     * Countdown of 60 restarted in handleAlarmIntent for a pre-alarm; sleepTimerCallback reacts
     * when it completes.
     */
    public CountdownTimer timeoutTimer;

    /**
     * The alarm ringing or snoozed, or with no alarm id given, the upcoming one from
     * findUpcomingAlarm. While non-null it blocks the double-tap torch and keeps isBusy true;
     * dismissAlarm clears it.
     */
    public AlarmWithSnooze activeAlarm = null;
    public AlarmDao alarmRepository;
    public ServiceManager serviceManager;
    /**
     * Brightness in percent, loaded from settings; adjustBrightnessByDrag keeps it between 1 and
     * the auto-brightness percent and writes it back to settings.
     */
    public float brightness;
    public TorchController torchController;
    public BatteryStatusReceiver batteryReceiver;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Music-stream volume saved by muteStreamVolume; -1 means nothing is saved. restoreVolume
     * writes it back and resets it to -1.
     */
    public int savedVolume = -1;


    public AudioManager audioManager;
    public CountdownTimer idleTimer;
    public boolean windowFocused = false;
    /**
     * Y of the last ACTION_DOWN; onTouchEvent measures each move from this point.
     */
    public float touchStartY;
    /**
     * Set when handleAlarmIntent receives a positive alarm id and cleared by dismissAlarm;
     * isInAlarmMode ORs it with the alarm-service flag.
     */
    public boolean alarmActive = false;
    public ViewFadeController viewSwipeHelper;
    /**
     * Built in onCreate hidden at the bottom; its isVisible decides back handling, touch handling,
     * getMenuSide and the panel-hide task.
     */
    public SlideUp slidingPanel;
    public RelativeLayout fragmentContainer;
    public ViewGroup slideView;

    /**
     * Cached in onStart; popAllBackStack returns early while it is still null, as during the
     * handleAlarmIntent call in onCreate.
     */
    public FragmentManager fragmentManager;
    /**
     * Koin resolves Legal on the first getValue, which happens in fetchLegalState on an io thread.
     */
    public Lazy<Legal> legalLazy = KoinJavaComponent.inject(Legal.class);
    /**
     * Replaced in onCreate from the current configuration; onConfigurationChanged compares against
     * it to detect a rotation.
     */
    public int orientation = 1;
    /**
     * elapsedRealtime of the last accepted showFragment call; onResume and onNewIntent zero it so
     * the next navigation is not held back by the 300 ms debounce.
     */
    public long lastNavigationTime;
    /**
     * Listener of clockTimer. On completion, unless the menu panel is visible, it fades the
     * controls out and sets the system bars to low-profile; resetScreenState reverses both.
     */
    public PlaybackStateListener fadeTimerListener = new PlaybackStateListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onComplete() {
            if (fadeOutAnimation != null && !isPanelOpen()) {
                uiController.animateButtons(fadeOutAnimation);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }

        @Override
        public void onTick() {
        }
    };
    public View.OnClickListener weatherClickListener = this::onWeatherClick;

    public SleepTimerService.SleepTimerListener sleepTimerListener;
    public ClockService.PlaybackListener alarmPlayerListener;
    /**
     * Last status from BatteryStatusEvent; a change triggers resetScreenState, a repeated status
     * does nothing.
     */
    public int lastBatteryStatus = 0;
    /**
     * Set once the pre-permission screen returns OK or onLegalAccepted runs; until then
     * refreshAlarmView subscribes the legal check again.
     */
    public boolean legalAccepted = false;
    /**
     * Static, so every instance shares it; true between onResume and onPause. showFragment drops
     * requests while it is false unless the caller passes TRUE.
     */
    public static boolean activityResumed = false;

    public PlaybackStateListener sleepTimerCallback = new PlaybackStateListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onComplete() {
            // Only a flagged alarm is acted on; for any other the countdown ends without effect.
            if (activeAlarm != null && activeAlarm.isFlagged()) {
                dismissAlarmWithSource("Other");
            }
        }

        @Override
        public void onTick() {

        }
    };
    public PlaybackStateListener alarmTimerCallback = new PlaybackStateListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onComplete() {
            // Acts only with auto-snooze on and a snoozed alarm; dismissAlarmWithSource then takes
            // its snooze branch, or only refreshes the buttons if AlarmService has stopped
            // already.
            if (settings.isAutoSnooze() && activeAlarm != null && activeAlarm.isSnoozed()) {
                dismissAlarmWithSource("Other");
            }
        }

        @Override
        public void onTick() {

        }
    };
    /**
     * Passed to torchController in onStart, attachSensors and on double tap; onStop clears it.
     */
    public TorchController.StateListener sensorListener = this::handleSensorEvent;
    /**
     * Gravity of the open menu fragment's side, written by refreshBackStack; getMenuSide maps END
     * to RIGHT and anything else to LEFT.
     */
    public int menuGravity = 0;
    /**
     * Registered in onCreate and removed in onDestroy, so refreshBackStack runs on each back-stack
     * change in between.
     */
    public FragmentManager.OnBackStackChangedListener backStackListener = this::refreshBackStack;
    /**
     * Listener of idleTimer; its completion calls muteStreamVolume, which does nothing while an
     * alarm or sleep-timer player is active.
     */
    public PlaybackStateListener idleTimerCallback = new PlaybackStateListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onComplete() {
            muteStreamVolume();
        }

        @Override
        public void onTick() {

        }
    };
    /**
     * ServiceManager calls these with new controls; they forward to setTimerService and
     * setAlarmPlayer, which attach this activity's listeners.
     */
    public ServiceManager.SleepTimerListener timerServiceCallback = this::onTimerServiceChanged;
    public ServiceManager.TimerListener alarmServiceCallback = this::onAlarmServiceChanged;
    /**
     * Static counter incremented by openHelp and shared across instances.
     */
    public static int helpOpenCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DataInitializer.initialize();
        // Lets the window show above the keyguard, turn the screen on and keep it on;
        // FLAG_FULLSCREEN hides the status bar until refreshBackStack clears it for the alarm
        // editor and alarm list.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_main);
        clockView = findViewById(R.id.clockSV);
        AnalyticsEvents.logInstallSource();
        supportHelper = new WeatherView(this);
        ServiceManager.Companion companion = ServiceManager.Companion;
        serviceManager = companion.getInstance();
        torchController = ClockApplication.findTorchController();
        // A launch without extras gets an empty Bundle, so the containsKey checks below need no
        // null check.
        Bundle extras = (getIntent().getExtras() != null) ? getIntent().getExtras() : new Bundle();

        // Card state is reset for launches from history and for launches carrying none of the
        // notification, alarm or deep-link keys; launches with those keys keep it.
        if (launchedFromHistory || (!extras.containsKey("app_start_from_notification") &&
                !extras.containsKey("alarm_id") &&
                !extras.containsKey("deep_link_source") && !extras.containsKey("deep_link_source"))) {
            CardManager.getInstance().resetState();
        }
        CardManager.getInstance().setActivity(this);

        fragmentContainer = findViewById(R.id.fragment_container);
        slideView = findViewById(R.id.slideView);

        // The panel starts HIDDEN; showFragment and updateNavigationState show it when a menu
        // fragment is pushed.
        slidingPanel = new SlideUpBuilder(slideView).withListeners(new PanelListener()).withStartGravity(Gravity.BOTTOM).withLoggingEnabled(true).withStartState(SlideUp.State.HIDDEN).build();

        // A click that reaches the container itself empties the menu back stack and hides the
        // panel.
        fragmentContainer.setOnClickListener(this::onRootClick);

        Intent intent = getIntent();

        // Handles the platform set-alarm action: with an hour extra, AlarmScheduler creates the
        // alarm and its editor opens. TRUE is passed because activityResumed is still false during
        // onCreate, so showFragment would drop the request otherwise. An id of 0 or less, or an
        // alarm not found, opens nothing.
        if (AlarmClock.ACTION_SET_ALARM.equals(intent.getAction()) && intent.hasExtra(AlarmClock.EXTRA_HOUR)) {
            long alarmId = AlarmScheduler.createAlarmFromIntent(intent);
            if (alarmId > 0) {
                AlarmDao AlarmDao = new AlarmDao();
                Alarm alarm = AlarmDao.getAlarm(alarmId);
                if (alarm != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("alarm_id", alarm.getId());
                    showFragment(new AlarmEditFragment().setArgs(bundle), Boolean.TRUE);
                }
            }
        }

        uiController = new MainScreenUiController(this, this.settings);
        // Durations are set once here; handleAlarmIntent only restarts these countdowns.
        alarmTimer = new CountdownTimer(alarmTimerCallback);
        alarmTimer.setDuration(30);

        timeoutTimer = new CountdownTimer(sleepTimerCallback);
        timeoutTimer.setDuration(60);

        // Applies the stored brightness before any drag; setScreenBrightness does nothing unless
        // move-to-change-brightness is on.
        brightness = this.settings.getBrightness();
        setScreenBrightness(brightness);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryStatusReceiver();
        // Unregistered in onDestroy.
        registerReceiver(batteryReceiver, filter);
        initFadeAnimations();
        initClockTimer();
        ModuleRegistry.dispatchEvent(this, "NEW_SESSION", null);
        // The application refreshes its service state only while weather display is on.
        if (this.settings.isShowWeather()) {
            ClockApplication.getInstance().updateServiceState();
        }

        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        handleSchemeIntent(getIntent());
        setupGestureDetector();
        viewSwipeHelper = new ViewFadeController(this);
        // The warm-up Observable runs on an io thread; its Disposable joins the others in
        // disposables.
        disposables.add(
                Observable.create(ClockActivity::warmUpCache).subscribeOn(Schedulers.io()).subscribe());
        // Deep-link extras are handled 300 ms later on the main thread, after the launch flow
        // below has run.
        new Handler().postDelayed(() -> handleDeepLink(intent), 300);

        trackLauncherStart(intent);
        subscribeLegal();
        // Either starts PrePermissionActivity and waits for its result, or goes straight to
        // startMainFlow.
        showPopoverOrContinue();
        // Runs after uiController, both alarm countdowns and torchController exist, because
        // handleAlarmIntent restarts the countdowns and turns the torch off.
        handleAlarmIntent(getIntent());
        // Created after handleAlarmIntent; the first use is updateIdleTimer in onResume or
        // onUserInteraction.
        idleTimer = new CountdownTimer(idleTimerCallback);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        ServiceManager ServiceManager = companion.getInstance();
        ServiceManager.addSleepTimerListener(timerServiceCallback);
        ServiceManager.addTimerListener(alarmServiceCallback);
        orientation = getResources().getConfiguration().orientation;
        // Binds click handling after uiController exists; onConfigurationChanged repeats this when
        // the clock views are inflated again.
        bindViewListeners();
    }


    @Override
    public void onStart() {

        super.onStart();
        // applyOrientation does nothing while the rotation setting is 0.
        applyOrientation();
        // The normal-finish flag is cleared while the activity is started and set again in onStop.
        this.settings.clearActivityNormalFinish();
        fragmentManager = getSupportFragmentManager();
        // With no menu fragment in the container, openSlidingPanel hides the panel at once and
        // restarts the panel-hide timer.
        if (getMenuFragment() == null) {
            openSlidingPanel();
        }

        if (torchController != null) {
            torchController.setStateListener(sensorListener);
        }


    }

    @Override
    public void onStop() {

        // Turns the torch off and detaches its listener while stopped; onStart reattaches the
        // listener but does not turn the torch back on.
        if (torchController != null) {
            torchController.clearListener();
            torchController.turnOff();
            uiController.dismissFlashLight();
        }

        this.settings.setActivityNormalFinish();
        super.onStop();

    }

    @Override
    public void onResume() {

        super.onResume();
        // showFragment accepts ordinary calls from here until onPause.
        ClockActivity.activityResumed = true;
        lastNavigationTime = 0;
        viewSwipeHelper.startPulse();
        uiController.updateNextAlarm();

        if (clockTimer != null) {
            if (clockTimer.isRunning()) {
                clockTimer.restart();
            } else {
                clockTimer.start();
            }
        }

        resetScreenState();
        refreshNavigation();
        updateAlarmSound();
        uiController.refreshTimerIcon();
        // Restarts the panel-hide timer, then either re-arms the media idle countdown or mutes at
        // once if the idle time has already passed.
        scheduleIdleTimer();
        updateIdleTimer();
        setScreenBrightness(this.settings.getBrightness());

        // Runs 100 ms later, after the current message; hides the panel if an alarm is set or no
        // menu fragment exists.
        new Handler().postDelayed(() -> resetIfNoAlarm(), 100);

        uiController.dismissAlarmOverlay();

        AnalyticsEvents.setChargeMode(BatteryUtils.isCharging());

    }

    @Override
    public void onPause() {

        super.onPause();
        viewSwipeHelper.stopPulse();
        windowFocused = hasWindowFocus();
        ClockActivity.activityResumed = false;

        if (clockTimer != null) {
            clockTimer.stop();
        }

        // Stops the mute countdown and restores any volume it muted, so the music stream gets its
        // level back while the activity is paused.
        idleTimer.stop();
        restoreVolume();
    }

    @Override
    public void onNewIntent(Intent intent) {

        lastNavigationTime = 0;
        // setIntent first, so later getIntent calls see this intent rather than the launch one.
        setIntent(intent);
        super.onNewIntent(intent);
        refreshNavigation();
        handleSchemeIntent(intent);
        // This runs on the main thread, so runOnUiThread runs the deep-link handler at once; the
        // timer handler and the notification dismiss path defer by 300 ms.
        handleIntentOnUi(intent);
        trackLauncherStart(intent);
        handleTimerIntent(intent);
        handleNewIntentAlarm(intent);
        refreshSupportBanner();

        // Hides the panel when an alarm is set or no menu fragment is shown, the same test
        // resetIfNoAlarm uses.
        if (activeAlarm != null || getMenuFragment() == null) {
            openSlidingPanel();
        }

    }

    @Override
    public void onDestroy() {

        unregisterReceiver(batteryReceiver);
        uiController.unregister();
        ClockApplication.getInstance().cancelRefreshAlarm();
        CardManager.getInstance().refreshIfStale();
        CardManager.getInstance().clearActivity();
        // Nulling clockTimer makes resetScreenState, onResume and onPause skip it.
        if (clockTimer != null) {
            clockTimer.stop();
            clockTimer = null;
        }

        if (alarmTimer != null) {
            alarmTimer.stop();
            alarmTimer = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.stop();
            timeoutTimer = null;
        }
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(TimerEvent event) {

        uiController.updateAlarmButtons();
        uiController.setNextAlarmText(null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(SyncCompleteEvent event) {

        refreshSupportBanner();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(SubscriptionEvent event) {

        // Starts the purchase flow with the same argument the inapp.com scheme uses.
        purchase("AM");
    }

    @Override
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(BatteryStatusEvent event) {

        // Only a changed status resets the screen; repeated events with the same status are
        // ignored.
        if (lastBatteryStatus != event.status) {
            lastBatteryStatus = event.status;
            resetScreenState();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(RateAppEvent event) {

        uiController.setNextAlarmText(null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(NightModeEvent event) {

        uiController.refreshTimerIcon();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(BackupEvent event) {

        refreshWeather();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(ThemeChangedEvent event) {

        refreshWeather();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onUserLeaveHint() {

        System.currentTimeMillis();
        super.onUserLeaveHint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // While the alarm fragment shows with snooze enabled, every key is consumed: Back with
        // auto-snooze dismisses the fragment, and every other key, Back included when auto-snooze
        // is off, goes to setAlarmMode.
        if (uiController.isAlarmVisible() && uiController.getAlarmFragment().isSnoozeEnabled()) {
            if (keyCode == KeyEvent.KEYCODE_BACK && uiController.getAlarmFragment().shouldAutoSnooze()) {
                uiController.getAlarmFragment().dismiss();
                updateMenuButton();
                return true;
            } else {
                uiController.setAlarmMode(keyCode);
            }

            return true;
        }

        // Back outside that state goes to default handling without touching the alarm.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }

        // any other key (e.g. volume) snoozes or stops a ringing alarm
        dismissAlarmWithSource("Volume Button");
        // While settings still report the alarm service running, false is returned and super is
        // skipped.
        if (this.settings.isAlarmServiceRunning()) {
            return false;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onUserInteraction() {

        super.onUserInteraction();
        // Any touch or key resets the screen: widgets and StateEvent(false) listeners are
        // notified, the controls fade back in, and both the panel-hide timer and the media idle
        // countdown restart.
        EventBus.getDefault().post(new WidgetUpdateEvent());
        EventBus.getDefault().post(new StateEvent(false));
        resetScreenState();
        applyOrientation();
        scheduleIdleTimer();
        updateIdleTimer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Only a real orientation change inflates the clock again; the views are new, so listeners
        // are bound again and clockView is looked up afresh.
        if (orientation != newConfig.orientation) {
            uiController.reinflateClock();
            uiController.updateNextAlarm();
            uiController.refreshTimerIcon();
            supportHelper.setupViews();
            bindViewListeners();
            uiController.dismissAlarmOverlay();
            clockView = findViewById(R.id.clockSV);
        }

        // Stored after the comparison so the next change is measured against this one.
        orientation = newConfig.orientation;
        refreshNavigation();
        refreshSupportBanner();
        updateAlarmSound();
        EventBus.getDefault().post(new StateEvent(false));
        scheduleIdleTimer();
        resetScreenState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With the panel open, touches go straight to default handling and brightness is left
        // alone.
        if (isPanelOpen()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // Measured from the ACTION_DOWN point, positive for an upward drag; drags under 20
                // px leave brightness alone.
                final float deltaY = touchStartY - ev.getY();
                if (Math.abs(deltaY) >= 20)
                    adjustBrightnessByDrag(deltaY);

                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Order matters: a ringing alarm takes Back first, then a playing sleep timer while the
        // panel is hidden, and only then the panel and back stack.
        if (settings.isAlarmServiceRunning()) {
            dismissAlarmWithSource("System Back Button");
        } else if (isPanelHidden() && serviceManager.getTimerService() != null &&
                serviceManager.getTimerService().isPlaying()) {
            serviceManager.getTimerService().stop();
            serviceManager.getTimerService().stopMedia();
            uiController.dismissTimer();
        } else if (!ClockActivity.this.slidingPanel.isVisible()) {
            super.onBackPressed();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 369 is the request code from showPopoverOrContinue; only RESULT_OK does the same as
        // onLegalAccepted.
        if (requestCode == 369) {
            if (resultCode == RESULT_OK) {
                legalAccepted = true;
                onConsentGiven();
                startMainFlow();
            }
        }
    }

    public void dismissAlarmWithSource(String source) {

        // Both alarm countdowns stop first, so neither callback fires after a manual action.
        alarmTimer.stop();
        timeoutTimer.stop();

        // When AlarmService is not running, only the buttons are refreshed and activeAlarm is left
        // as it is.
        if (!settings.isServiceRunning(AlarmService.class)) {
            uiController.updateAlarmButtons();
            return;
        }

        stopService(new Intent(this, AlarmService.class));
        refreshSupportBanner();

        if (activeAlarm == null) {
            uiController.setCurrentAlarm(null);
            uiController.updateNextAlarm();
        } else if (!activeAlarm.isSnoozed()) {
            dismissAlarm(source);
        } else {
            AdsManager.getInstance().showFullScreenAds(AdPlacement.ON_SNOOZE);
            activeAlarm.snoozeNow();
            uiController.setCurrentAlarm(activeAlarm);
            ClockApplication.findNotificationManager().showAlarmNotification(activeAlarm);
            uiController.updateNextAlarm();
            refreshAlarmView();
            refreshWeather();
        }
    }

    public void dismissAlarm(String source) {

        // Runs even with no alarm: the ringing state, the service and every notification are
        // cleared before the null check.
        alarmActive = false;
        stopService(new Intent(this, AlarmService.class));
        ClockApplication.findNotificationManager().cancelAllNotifications();

        if (this.alarmTimer != null) {
            alarmTimer.stop();
        }

        if (activeAlarm == null) {
            uiController.setCurrentAlarm(null);
            return;
        }

        AdsManager.getInstance().showFullScreenAds(AdPlacement.ON_ALARM_STOP);
        activeAlarm.dismissAlarm(source);
        // Cleared after dismissAlarm on it so the refreshes below see no alarm; AlarmScheduler
        // recomputes the next alarm last.
        activeAlarm = null;
        uiController.setCurrentAlarm(null);
        refreshSupportBanner();
        refreshAlarmView();
        refreshWeather();
        uiController.showUi();
        resetScreenState();
        AlarmScheduler.getInstance().refreshNextAlarm();
    }

    public void onDismissClick(View v, String source) {

        dismissAlarmWithSource(source);
    }

    public boolean isPanelHidden() {

        return !ClockActivity.this.slidingPanel.isVisible();
    }

    /**
     * Reports whether the guide layer is visible; refreshWeather relies on that.
     */
    public boolean isGuideVisible() {

        return uiController.isGuideVisible();
    }

    public boolean isInAlarmMode() {

        return alarmActive || this.settings.isAlarmServiceRunning();
    }

    public boolean isPanelOpen() {

        return slidingPanel.isVisible();
    }

    /**
     * Changes the panel only when its visibility differs from the request.
     */
    public void setPanelVisible(boolean visible) {

        if (!visible) {
            if (slidingPanel.isVisible()) {
                slidingPanel.hide();
            }
            return;
        }

        if (!slidingPanel.isVisible()) {
            slidingPanel.show();
        }
    }

    public boolean isWeatherShown() {

        return settings.isShowWeather();
    }

    public boolean isWeatherPromoEnabled() {

        return settings.isShowWeatherMore();
    }

    /**
     * Hides the timer UI first, then stops the sleep-timer service and its media if one is bound.
     */
    public void stopTimer(View v) {

        uiController.dismissTimer();

        if (serviceManager.getTimerService() != null) {
            serviceManager.getTimerService().stop();
            serviceManager.getTimerService().stopMedia();
        }

        refreshSupportBanner();
    }

    public void openWeatherPromo() {

        System.gc();
        startActivityTracked(this, new Intent(this, WeatherPromoActivity.class));
    }

    public void showDismissDialog(View v, final String source) {

        // A null alarm or the STANDARD type dismisses at once; SHAKE and MATH first show a simple
        // notification and a challenge dialog; any other type does nothing.
        if (activeAlarm == null || activeAlarm.getDismissType() == DismissType.STANDARD.id) {
            dismissAlarm(source);

        } else if (activeAlarm.getDismissType() == DismissType.SHAKE.id) {
            ClockApplication.findNotificationManager().showSimpleAlarmNotification(activeAlarm);

            new ShakeFragment().
                    setAlarm(activeAlarm).
                    setListener(new DismissDialogFragment.DismissListener() {
                        @Override
                        public void onCancel(boolean showSnoozeDialog) {

                            // Cancelling with showSnoozeDialog routes through
                            // dismissAlarmWithSource, which snoozes a snoozable alarm; success
                            // dismisses outright; errors are ignored.
                            if (showSnoozeDialog) {
                                dismissAlarmWithSource(source);
                            }
                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSuccess() {

                            dismissAlarm(source);
                        }
                    }).show(getFragmentManager(), "Dismiss");

        } else if (activeAlarm.getDismissType() == DismissType.MATH.id) {
            ClockApplication.findNotificationManager().showSimpleAlarmNotification(activeAlarm);

            new MathDismissFragment().
                    setAlarm(activeAlarm).
                    setListener(new DismissDialogFragment.DismissListener() {
                        @Override
                        public void onCancel(boolean showSnoozeDialog) {

                            // Same handling as the shake dialog.
                            if (showSnoozeDialog) {
                                dismissAlarmWithSource(source);
                            }
                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSuccess() {

                            dismissAlarm(source);
                        }
                    }).show(getFragmentManager(), "Dismiss");
        }
    }

    public void refreshViews() {

        reloadClockView(false);
    }

    /**
     * Stops the clock's render thread before recolouring; with resetNavigation true the menu back
     * stack is also emptied.
     */
    public void reloadClockView(boolean resetNavigation) {

        if (clockView != null) {
            clockView.stopRenderThread();
        }

        uiController.updateColors();
        uiController.updateNextAlarm();
        uiController.updateBatteryText();
        refreshWeather();

        if (resetNavigation) {
            popAllBackStack();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void setAlarmPlayer(PlaybackControl alarmMP) {

        // Each call registers a new listener on the given control and keeps it in
        // alarmPlayerListener; it shows the remaining time while running and re-evaluates the
        // timer button on each alarm state change.
        this.alarmPlayer = alarmMP;
        alarmMP.addListener(alarmPlayerListener = new ClockService.PlaybackListener() {
            @Override
            public void onTimeChanged(int hour, int min, int sec) {

                uiController.getTimeLeftText().setVisibility(View.VISIBLE);
                uiController.getTimeLeftText().setText(alarmPlayer.getTimer().getRemainingTimeString());
                updateAlarmSound();
            }

            @Override
            public void onStart() {

                uiController.getTimeLeftText().setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {

                uiController.getTimeLeftText().setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onAlarmStart() {

                updateAlarmSound();
            }

            @Override
            public void onAlarmStopped() {

                updateAlarmSound();
            }

            @Override
            public void onAlarmComplete() {

                updateAlarmSound();
            }
        });

        updateAlarmSound();

        // Cards refresh only while resumed; isIdle is false while this player is playing.
        if (isResumed()) {
            refreshSupportBanner();
        }
    }


    public void refreshSupportBanner() {
        // Pending cards show only when isBusy is false and CardManager is enabled.
        if (isIdle() && CardManager.getInstance().isEnabled()) {
            CardManager.getInstance().showPendingCards();
        }
    }

    public void restartSupportCard() {
        // Same gate as refreshSupportBanner, but adds an available card instead.
        if (isIdle() && CardManager.getInstance().isEnabled()) {
            CardManager.getInstance().addAvailableCard();
        }
    }

    public void refreshWeather() {

        // Skipped while the guide layer is visible; otherwise the weather view gets activeAlarm,
        // which may be null.
        if (isGuideVisible()) {
            return;
        }

        supportHelper.showWeather(activeAlarm);
    }

    public void setTimerService(SleepTimerControl timerPlayer) {

        this.timerPlayer = timerPlayer;
        // Built fresh on each call and stored in sleepTimerListener; ticks show the sleep timer's
        // remaining time, and stop or completion hides the text.
        this.sleepTimerListener = new SleepTimerService.SleepTimerListener() {
            @Override
            public void onComplete() {

                uiController.getTimeLeftText().setVisibility(View.GONE);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStart() {

                uiController.getTimeLeftText().setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {

                uiController.getTimeLeftText().setVisibility(View.GONE);
            }

            @Override
            public void onTick(int hour, int min, int sec) {

                uiController.getTimeLeftText().setVisibility(View.VISIBLE);
                uiController.getTimeLeftText().setText(ClockActivity.this.timerPlayer.getTimerClockInstance().getRemainingTimeString());
            }

            @Override
            public void onItemChanged(Ringtone r) {

            }
        };

        this.timerPlayer.addListener(sleepTimerListener);

        if (isResumed()) {
            refreshSupportBanner();
        }
    }


    public void setVolumeLevel(int vl) {

        // Only the upper bound is enforced: with a maximum of 15, a request of 20 becomes 15.
        // Flags 0 change the music stream without showing the system volume panel.
        final int mxVl = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        if (vl > mxVl) {
            vl = mxVl;
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vl, 0);
    }

    public boolean isIdle() {

        return !isBusy();
    }

    public void silenceAlarm() {

        uiController.dismissTimer();
    }

    public BaseFragment.PanelSide getMenuSide() {

        // Returns null while the panel is hidden, so showFragment then keeps the new fragment's
        // own side.
        if (!ClockActivity.this.slidingPanel.isVisible()) {
            return null;
        }

        if (menuGravity == Gravity.END) {
            return BaseFragment.PanelSide.RIGHT;
        } else {
            return BaseFragment.PanelSide.LEFT;
        }
    }

    public void attachSensors() {

        // Turns the torch on as well as attaching the listener, unlike onStart.
        if (torchController != null) {
            torchController.setStateListener(sensorListener);
            torchController.turnOn();
        }
    }

    public boolean isBusy() {

        // Any one condition is enough, so an upcoming alarm held in activeAlarm also counts as
        // busy.
        return SessionManager.getInstance().isActive()
                || isInAlarmMode()
                || alarmActive
                || activeAlarm != null
                || (alarmPlayer != null && alarmPlayer.isPlaying())
                || (timerPlayer != null && timerPlayer.isActive());
    }

    public final boolean hasTimerExtra(Intent intent) {

        // True only for a launch not from history whose extra is present and true; a false value
        // reads as no request.
        return !launchedFromHistory
                && intent != null
                && intent.getExtras() != null
                && intent.getExtras().containsKey("intent_extra_open_timer_fragment")
                && intent.getBooleanExtra("intent_extra_open_timer_fragment", false);
    }

    public final void refreshNavigation() {

        uiController.updateBatteryText();
        refreshWeather();
    }

    public final void resetScreenState() {

        // Fades the controls in when the clock countdown has already finished; while it runs,
        // pending animations are cleared. Either way it restarts, so the controls stay for another
        // full countdown, and the system bars return.
        if (clockTimer != null) {
            if (fadeInAnimation != null) {
                if (!clockTimer.isRunning()) {
                    uiController.animateButtons(fadeInAnimation);
                } else {
                    uiController.clearAnimations();
                }
            }

            clockTimer.restart();
        }

        uiController.updateNextAlarm();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private void handleSensorEvent(int code) {

        // Code 1 shows the flashlight button, 3 hides it; other codes change nothing.
        if (code == 1) {
            uiController.showFlashLightButton();
        } else if (code == 3) {
            uiController.dismissFlashLight();
        }
    }

    private void onTimerServiceChanged(SleepTimerControl service) {

        setTimerService(service);
    }

    private void onAlarmServiceChanged(PlaybackControl service) {

        setAlarmPlayer(service);
    }

    public final void initFadeAnimations() {

        // Both run 600 ms with fillAfter, so views keep the end alpha: faded-out controls stay
        // invisible until fadeInAnimation runs.
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(600);
        fadeInAnimation.setStartOffset(0);
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(600);
        fadeOutAnimation.setStartOffset(0);
        fadeOutAnimation.setFillAfter(true);
    }

    public final void initClockTimer() {

        // Reuses an existing countdown after stopping it, so repeated calls keep one countdown on
        // this listener.
        if (clockTimer == null) {
            clockTimer = new CountdownTimer(fadeTimerListener);
        } else {
            clockTimer.stop();
        }

        clockTimer.setDuration(6);
    }

    public void restoreVolume() {

        // Nothing to restore for -1 or 0. While the alarm service runs, the saved value is
        // replaced by the stream maximum, e.g. saved 4 with a maximum of 15 restores 15; otherwise
        // 4 comes back. savedVolume returns to -1 afterwards.
        if (savedVolume == -1 || savedVolume == 0) {
            return;
        }

        if (this.settings.isAlarmServiceRunning()) {
            savedVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        savedVolume = -1;
    }

    public void setScreenBrightness(float value) {
        if (settings.isMoveToChangeBrightness()) {
            float AUTO_BRIGHTNESS_PERCENT = AppSettings.getAutoBrightnessPercent(ClockActivity.this);
            // Caps at the auto-brightness percent, then converts percent to the window's 0 to 1
            // scale: 50 becomes 0.5. Nothing changes when move-to-change-brightness is off.
            if (value > AUTO_BRIGHTNESS_PERCENT) value = AUTO_BRIGHTNESS_PERCENT;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // adjust brightness level
            params.screenBrightness = value / 100;
            getWindow().setAttributes(params);
        }
    }

    private class PanelListener implements SlideUp.Listener.Slide, SlideUp.Listener.Visibility {
        @Override
        public void onSlide(float offset) {

        }

        @Override
        public void onVisibilityChanged(int visibility) {

        }
    }

    public void scheduleIdleTimer() {

        // Delay in milliseconds: 10000 on premium builds, 120000 otherwise.
        int timeout = BuildFlags.premiumBuild ? 10000 : 120000;

        // Cancelling the old Timer drops its pending task, so only the latest schedule can fire.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timerTask = new PanelHideTask(slidingPanel);
        timer.schedule(timerTask, timeout);
    }

    public final void subscribeLegal() {

        // rxSingle turns the suspending EEA check into a Single run on an io thread; a true result
        // opens the legal screen on the UI thread, false does nothing.
        Single<Boolean> single = RxSingleKt.rxSingle(

                EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> fetchLegalState(scope, continuation)
        );
        disposables.add(
                single.subscribeOn(Schedulers.io())
                        .subscribe(b2 -> onLegalResult(b2)));
    }


    private Object fetchLegalState(CoroutineScope scope, Continuation<? super Boolean> continuation) {

        // Hands the continuation straight through, so it returns either the result or the
        // coroutine suspension marker, as rxSingle's block expects.
        return legalLazy.getValue().isUserInEea(continuation);
    }

    private void onLegalResult(Boolean b) throws Exception {

        if (b) {
            runOnUiThread(this::refreshLegal);
        }
    }

    private void refreshLegal() {

        uiController.openLegal();
    }

    public boolean isPromoEligible() {

        // All four must hold: no running alarm service, rotation setting 0, location permission
        // not held and the feature flag on.
        return !settings.isAlarmServiceRunning()
                && settings.getRotationSetting() == 0
                && !hasLocationPermissions()
                && BuildFlags.isEnabledFeature();
    }

    void refreshBackStack() {

        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        int backStackCount = fm.getBackStackEntryCount();
        // An empty stack means fullscreen again, no panel, and a fresh check of the timer button.
        if (backStackCount == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            closeSlidingPanelIfOpen();
            updateAlarmSound();
            return;
        }

        BaseFragment menu = getMenuFragment();
        if (menu == null) {
            closeSlidingPanelIfOpen();
            return;
        }

        // The alarm editor and alarm list show the status bar; other menus stay fullscreen.
        if (menu instanceof AlarmEditFragment || menu instanceof AlarmsFragment) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The first level shows a close icon as the Up indicator.
        if (backStackCount == 1 && getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }

        // The container's parent, cast to RelativeLayout, is aligned to the fragment's side, e.g.
        // a RIGHT fragment sets END; gravity is set only when it differs.
        int gravity = (menu.panelSide == BaseFragment.PanelSide.RIGHT) ? Gravity.END : Gravity.START;
        menuGravity = gravity;
        if (((RelativeLayout) fragmentContainer.getParent()).getGravity() != gravity) {
            ((RelativeLayout) fragmentContainer.getParent()).setGravity(gravity);
        }

        updateNavigationState();
    }

    /**
     * Same path as a RESULT_OK from the pre-permission screen.
     */
    public void onLegalAccepted() {

        legalAccepted = true;
        onConsentGiven();
        startMainFlow();
    }

    public final void startMainFlow() {

        // When the guide should show on launch, the guide layer appears after 300 ms and the
        // normal UI setup is skipped; otherwise the UI is built on the next message and shown,
        // plus the remove-ads button when the feature flag is on but the application reports not
        // enabled.
        if (GuideScreenHelper.shouldShowOnLaunch()) {
            new Handler().postDelayed(this::resetStatusUi, 300);
        } else {
            scheduleUiUpdate();
            uiController.showUi();

            if (BuildFlags.isEnabledFeature() && !ClockApplication.getInstance().isEnabled()) {
                uiController.showRemoveAds();
            }
        }
    }

    private void resetStatusUi() {

        uiController.showGuideLayer();
    }

    public void showPopoverOrContinue() {

        // The pre-permission screen answers through onActivityResult with request code 369;
        // startMainFlow waits for that answer.
        if (isPromoEligible()) {
            startActivityForResult(new Intent(this, PrePermissionActivity.class), 369);
            AnalyticsEvents.logPlaceholderThree();
        } else {
            startMainFlow();
        }
    }

    public void showFragment(BaseFragment fragment, Boolean appStartFragment) { // container handling fragments

        // Ignored while not resumed unless appStartFragment is TRUE; null counts as false.
        if (!ClockActivity.activityResumed && (appStartFragment == null || !appStartFragment)) {
            return;
        }

        final long currentTime = SystemClock.elapsedRealtime();

        // Debounce: a call within 300 ms of the last accepted one is dropped, e.g. taps at 1000
        // and 1200 ms open one fragment. The stamp is taken before the null check, so a null
        // fragment also starts a window.
        if (currentTime - lastNavigationTime < 300) {
            return;
        } else {
            lastNavigationTime = SystemClock.elapsedRealtime();
        }

        if (fragment == null) {
            return;
        }

        final BaseFragment current = getMenuFragment();

        // If the new fragment is of the shown fragment's class or a subclass of it, no transaction
        // happens; only the panel state is updated.
        if ((current != null) && current.getClass().isAssignableFrom(fragment.getClass())) {
            updateNavigationState();
            return;
        }

        final BaseFragment.PanelSide side = getMenuSide();

        // A visible panel passes its side on, so the new menu opens on the same side.
        if (side != null) {
            fragment.panelSide = side;
        }

        // replace keeps one MENU_STACK fragment in the container while each call adds a back-stack
        // entry; commitAllowingStateLoss lets the commit go through even after state has been
        // saved.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fragment_container, fragment, "MENU_STACK").
                addToBackStack("BOTTOM").
                commitAllowingStateLoss();
    }

    private void openHelp(View v) {
        helpOpenCount++;
        showFragment(new MyAlarmHelpFragment(), null);
    }

    private void openNextAlarmEditor(View v) {

        // The next-alarm lookup runs on an io thread; AlarmObserver opens the editor on the main
        // thread.
        AlarmScheduler.getInstance().createNextAlarmObservable().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AlarmObserver(ClockActivity.this));
    }

    private void openTimersFromTimeLeft(View v) {

        showFragment(new TimersFragment(), null);
    }

    private void showPendingFragment(BaseFragment fragment) throws Exception {

        showFragment(fragment, null);
    }

    /**
     * Factories for the Rx click streams; the click value is ignored.
     */
    public static BaseFragment createAlarmFragment(Object click) throws Exception {

        return new AlarmsFragment();
    }

    /**
     * Opens the fragment, then logs; only the alarms button goes through here.
     */
    public static void handleFragmentResult(Consumer<BaseFragment> consumer, BaseFragment fragment) throws Exception {

        consumer.accept(fragment);
        AnalyticsEvents.logEventPlaceholder("Main Screen");
    }

    public static BaseFragment createTimersFragment(Object click) throws Exception {

        return new TimersFragment();
    }

    public static BaseFragment createSettingsFragment(Object click) throws Exception {

        return new SettingsFragment();
    }

    /**
     * Returns the detector's result, so the decor view consumes a touch only when the detector
     * does.
     */
    public static boolean onGestureTouch(GestureDetector detector, View view, MotionEvent event) {

        return detector.onTouchEvent(event);
    }

    public final void bindViewListeners() {
        ClockActivity activity = this;
        Consumer<BaseFragment> consumer = this::showPendingFragment;
        // Each click builds its fragment on a computation thread and opens it on the main thread,
        // where showFragment's debounce and resume checks apply.
        disposables.add(RxView.clicks(uiController.getAlarmsButton())
                .observeOn(Schedulers.computation())
                .map(click -> createAlarmFragment(click))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> handleFragmentResult(consumer, m)));
        disposables.add(RxView.clicks(uiController.getTimerButton()).observeOn(Schedulers.computation())
                .map(click -> createTimersFragment(click)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer));
        disposables.add(RxView.clicks(uiController.getSettingsButton())
                .observeOn(Schedulers.computation()).map(click -> createSettingsFragment(click))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(consumer));

        // Clearing first replaces any listener from an earlier call, e.g. after rotation.
        uiController.getInfoButton().setOnClickListener(null);
        uiController.getInfoButton().setOnClickListener(this::openHelp);
        uiController.getNextAlarmText().setOnClickListener(this::openNextAlarmEditor);
        // Removes any touch listener so the click listener alone handles the remaining-time text.
        uiController.getTimeLeftText().setOnTouchListener(null);
        uiController.getTimeLeftText().setOnClickListener(this::openTimersFromTimeLeft);
        uiController.updateColors();
        View weatherView = findViewById(R.id.weatherContainer);

        if (weatherView != null) {
            weatherView.setOnClickListener(weatherClickListener);
            // The touch listener dims the view and forwards the event, so weatherClickListener
            // still fires.
            weatherView.setOnTouchListener((view1, event) -> activity.onWeatherTouch(view1, event));
        }

        // Cleared first so a repeated call does not register the same views twice.
        viewSwipeHelper.clearViews();
        viewSwipeHelper.registerView(uiController.getInfoButtonContainer());
        viewSwipeHelper.registerView(weatherView);
        viewSwipeHelper.registerView(uiController.getFooterPanel());
    }


    public final void setupGestureDetector() {

        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                // A double tap returns false while the alarm fragment shows, an alarm is set or
                // the alarm player plays.
                if (AlarmFragment.isShowing) {
                    return false;
                }

                if (activeAlarm != null) {
                    return false;
                }

                if (alarmPlayer != null && alarmPlayer.isPlaying()) {
                    return false;
                }

                // Without camera permission the double tap only requests it.
                if (settings.isFlashEnabled()) {
                    if (!checkPermission(Manifest.permission.CAMERA)) {
                        requestCameraPermission();
                        return false;
                    }

                    if (torchController != null) {
                        torchController.setStateListener(sensorListener);

                        // activeAlarm is already null here, so only a running alarm service turns
                        // the torch off instead of toggling it.
                        if (!settings.isAlarmServiceRunning() && activeAlarm == null) {
                            torchController.toggle();
                            return true;
                        }

                        torchController.turnOff();
                    }
                }

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }
        };

        final GestureDetector gestureDetector = new GestureDetector(this, listener);
        gestureDetector.setOnDoubleTapListener(listener);
        gestureDetector.setIsLongpressEnabled(true);

        // The detector sees each touch on the decor view.
        getWindow().getDecorView().setOnTouchListener((v, event) -> onGestureTouch(gestureDetector, v, event));
    }


    public void updateNavigationState() {
        // An empty stack or a running alarm service hides the panel at once; otherwise it is shown
        // if hidden.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            openSlidingPanel();
            return;
        }

        if (settings.isAlarmServiceRunning()) {
            openSlidingPanel();
            return;
        }

        if (!slidingPanel.isVisible()) {
            slidingPanel.show();
        }
    }

    public void updateMenuButton() {
        updateNavigationState();
    }

    private void dismissFromNotification() {
        // Goes through the dismiss dialog, so SHAKE and MATH alarms still require their challenge.
        showDismissDialog(null, "Notification");
    }

    private boolean onWeatherTouch(View v, MotionEvent event) {
        // While the UI is hidden the touch is consumed without reaching the view, so no click
        // happens.
        if (uiController.isHidden()) {
            return true;
        }
        if (isWeatherPromoEnabled()) {
            if (isWeatherShown()) {
                // Down and move dim the view to half alpha; up, cancel and other actions restore
                // full alpha.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        v.setAlpha(0.5f);
                        break;
                    default:
                        v.setAlpha(1);
                }
            }
        }

        // Forwarding to the view's own onTouchEvent keeps its click listener working while this
        // listener returns true.
        v.onTouchEvent(event);
        return true;
    }

    /**
     * Requires isWeatherShown and no running alarm. With the weather app installed, the promo
     * flag chooses app or promo; without it, the promo opens only if that flag is on.
     */
    private void onWeatherClick(View v) {
        if (isWeatherShown()) {
            if (settings.isAlarmServiceRunning()) return;
            if (AppUtils.isWeatherAppInstalled(ClockActivity.this)) {
                if (isWeatherPromoEnabled()) {
                    openWeatherApp();
                } else {
                    openWeatherPromo();
                }
            } else if (isWeatherPromoEnabled()) {
                openWeatherPromo();
            }
        }
    }

    private void onRootClick(View v) {
        popAllBackStack();
        closeSlidingPanelIfOpen();
    }

    public final void muteStreamVolume() {
        // Acts only when neither player is active; a current volume of 0 does not overwrite the
        // saved one, so muting twice still restores the first level.
        if ((alarmPlayer == null || !alarmPlayer.isActive())
            && (timerPlayer == null || !timerPlayer.isActive())) {

            final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (volume != 0) {
                savedVolume = volume;
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    // Mutes media playback once the configured idle time has passed
    public void updateIdleTimer() {
        if (alarmPlayer == null || !alarmPlayer.isActive()) {
            if (timerPlayer == null || !timerPlayer.isActive()) {
                idleTimer.stop();
                // Default 30. If the last interaction is more recent, the countdown restarts with
                // the full idle time, e.g. 12 s ago with 30 restarts it for 30, not the remaining
                // 18. Otherwise the stream is muted at once.
                int idleTime = settings.getIntPref("idleTimeMediaPlayback", 30);
                if ((System.currentTimeMillis() - lastInteractionTime) / 1000L < idleTime) {
                    idleTimer.setDuration(idleTime);
                    idleTimer.restart();
                    return;
                }
                idleTimer.stop();
                muteStreamVolume();
                return;
            }
        }
        // An active alarm or sleep-timer player keeps the countdown stopped.
        idleTimer.stop();
    }

    public final void adjustBrightnessByDrag(float deltaY) {
        int screenHeight = DeviceConfig.getInstance(this).getScreenHeight();
        float maxBrightness = AppSettings.getAutoBrightnessPercent(this);
        // Converts the drag to a percent of screen height and scales it: screen 2000 px and drag
        // 100 px give 5, and with a maximum of 50 the step is 5 / 50 * 6 = 0.6. The result is
        // clamped to 1 through the maximum, saved and applied.
        float percent = deltaY / screenHeight * 100.0F;
        if (settings.isMoveToChangeBrightness()) {
            float value = brightness + percent / maxBrightness * 6.0F;
            brightness = value;
            if (value < 1.0F) {
                brightness = 1.0F;
            } else if (value > maxBrightness) {
                brightness = maxBrightness;
            }
            settings.setBrightness(brightness);
            setScreenBrightness(brightness);
        }
    }

    public void applyOrientation() {
        // Setting 0 leaves the requested orientation untouched.
        if (settings.getRotationSetting() == 0) {
            return;
        }
        int mode = settings.getRotationSetting();
        if (Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0) != 1 && mode == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        // 1 requests portrait, 2 landscape following the sensor, 3 reverse portrait, and other
        // values full sensor rotation.
        if (mode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mode == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (mode == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public void previewAlarm(@Nullable Alarm alarm) {
        // A null alarm is ignored; otherwise keyboard and panel go away and the alarm's buttons
        // show for the wrapped alarm.
        if (alarm == null) {
            return;
        }
        ViewUtils.hideKeyboard(this);
        setPanelVisible(false);
        uiController.showAlarmButtons(new AlarmWithSnooze(alarm));
    }

    public void refreshAlarmView() {
        refreshWeather();
        // Repeats the EEA check until consent is recorded.
        if (!legalAccepted) {
            subscribeLegal();
        }
    }

    public void popAllBackStack() {
        FragmentManager manager = fragmentManager;
        if (manager == null) {
            return;
        }
        if (manager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous, so the count stays fixed during the loop and one pop
            // is queued per entry.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
            }
        }
    }

    public void scheduleUiUpdate() {
        // Posted, so initViews runs after the current message, e.g. after startMainFlow has
        // returned.
        new Handler().post(this::updateUi);
    }

    private void updateUi() {
        uiController.initViews();
        refreshAlarmView();
        restartSupportCard();
    }

    @Nullable
    public BaseFragment getMenuFragment() {
        // Finds the fragment showFragment tagged; anything that is not a BaseFragment reads as
        // none.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MENU_STACK");
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    /**
     * Runs on the Timer's own thread, so it posts an EventBus event instead of touching views; the
     * weak reference keeps a pending task from holding the panel.
     */
    public static class PanelHideTask extends TimerTask {
        public final WeakReference<SlideUp> panelRef;

        public PanelHideTask(SlideUp panel) {
            this.panelRef = new WeakReference<>(panel);
        }

        public boolean isPanelAvailable() {

            final SlideUp panel = panelRef.get();
            return panel != null && !panel.isVisible();
        }

        @Override
        public void run() {

            // Posts a StateEvent only while the panel still exists and is hidden; a visible panel
            // posts nothing.
            if (isPanelAvailable()) {
                EventBus.getDefault().post(new StateEvent(isPanelAvailable()));
            }
        }
    }

    // Handles launches through the app's custom URI schemes
    public final void handleSchemeIntent(Intent intent) {
        // Launches from history are ignored here, as in the other intent handlers.
        if (launchedFromHistory) {
            return;
        }
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        boolean openPurchase = false;
        if (data != null) {
            String scheme = data.getScheme();
            String host = data.getHost();
            if (scheme != null && host != null) {
                // Scheme and host compare without case. With the feature flag on the scheme is
                // myclockfree, otherwise myclock; host new.alarm opens a new alarm editor 300 ms
                // later. Host inapp.com starts a purchase only on the myclockfree scheme and only
                // while the application is not enabled; the package host is only logged.
                boolean isPremium = ClockApplication.getInstance().isEnabled();
                String freeScheme = "myclockfree";
                if (!isPremium && scheme.equalsIgnoreCase("myclockfree") && host.equalsIgnoreCase("inapp.com")) {
                    AnalyticsEvents.logPlaceholderFour("inapp.com");
                    openPurchase = true;
                } else if (scheme.equalsIgnoreCase(BuildFlags.isEnabledFeature() ? "myclockfree" : "myclock")
                        && host.equalsIgnoreCase("new.alarm")) {
                    AnalyticsEvents.logPlaceholderFour("new.alarm");
                    new Handler().postDelayed(this::openNewAlarm, 300L);
                } else if (scheme.equalsIgnoreCase(!BuildFlags.isEnabledFeature() ? "myclock" : freeScheme)
                        && host.equalsIgnoreCase("com.brivirel.myclockfree")) {
                    AnalyticsEvents.logPlaceholderFour("com.brivirel.myclockfree");
                }
            }
        }
        if (openPurchase) {
            purchase("AM");
        }
    }

    private void openNewAlarm() {
        // Empties the stack first so the editor is not placed over another menu.
        popAllBackStack();
        showFragment(new AlarmEditFragment(), null);
    }

    public final void handleIntentOnUi(Intent intent) {
        runOnUiThread(() -> handleDeepLinkSource(intent));
    }

    private void handleDeepLinkSource(Intent intent) {
        if (launchedFromHistory || intent == null || intent.getExtras() == null) {
            return;
        }
        AlarmNotifier notifier = ClockApplication.findNotificationManager();
        Bundle extras = intent.getExtras();
        AlarmsFragment fragment = null;
        String source;
        // Only a String value counts; other types and a missing key end here.
        if (extras != null && extras.containsKey("deep_link_source")
                && extras.get("deep_link_source") instanceof String) {
            source = extras.getString("deep_link_source", null);
        } else {
            source = null;
        }
        if (source == null) {
            return;
        }
        AnalyticsEvents.logPlaceholder();
        // next day alarm check opens the alarm list and cancels its reminder; alarm notification
        // opens the list unless the active alarm is active and snoozed; go to sleep reminder does
        // nothing; widget only logs.
        if (source.equals("next day alarm check")) {
            fragment = new AlarmsFragment();
            if (notifier != null) {
                ClockApplication.findNotificationManager().cancelNextDayCheck();
            }
            AnalyticsEvents.logEventPlaceholder("Local Notification No Alarms Set");
        } else if (source.equals("alarm notification")) {
            AlarmWithSnooze alarm = activeAlarm;
            if (alarm == null || !alarm.isActive() || !activeAlarm.isSnoozed()) {
                fragment = new AlarmsFragment();
            }
            AnalyticsEvents.logEventPlaceholder("Local Notification Next Alarm");
        } else {
            if (source.equals("go to sleep reminder")) {
                return;
            }
            if (source.equals("widget")) {
                AnalyticsEvents.logEventPlaceholder(extras.getString("deep_link_source_fb"));
            }
        }
        if (fragment != null) {
            // TRUE lets the fragment open even when this runs before onResume, as from
            // onNewIntent.
            showFragment(fragment, Boolean.TRUE);
        }
    }

    public final void handleNewIntentAlarm(Intent intent) {
        // With no alarm known yet the full launch path runs; otherwise only the notification's
        // snooze or dismiss extras matter.
        if (activeAlarm == null) {
            handleAlarmIntent(intent);
            return;
        }
        boolean userPressedSnooze = intent.getBooleanExtra("intent_extra_alarm_action_snooze", false);
        boolean userPressedDismiss = intent.getBooleanExtra("intent_extra_alarm_action_dismiss", false);
        if (userPressedSnooze || userPressedDismiss) {
            uiController.showUi();
            Timber.tag("908 newIntent")
                    .d("alarmActionDismiss %s, alarmActionSnooze %s", userPressedDismiss, userPressedSnooze);
            // Dismiss waits 300 ms and goes through showDismissDialog; snooze goes straight to
            // dismissAlarmWithSource, which snoozes a snoozable alarm.
            if (userPressedDismiss) {
                AnalyticsEvents.logLegacyNoop();
                AnalyticsEvents.logPlaceholderFour("Local Stop Alarm");
                new Handler().postDelayed(this::dismissFromNotification, 300L);
            } else {
                AnalyticsEvents.logPlaceholderFour("Local Stop Alarm");
                dismissAlarmWithSource("Notification");
            }
        }
    }

    public final void trackLauncherStart(Intent intent) {
        // Logs only a plain launcher start as task root, with none of the notification, alarm or
        // deep-link extras.
        if (isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)
                && !intent.hasExtra("app_start_from_notification") && !intent.hasExtra("alarm_id")
                && !intent.hasExtra("deep_link_source") && !intent.hasExtra("deep_link_source")) {
            AnalyticsEvents.logPlaceholder();
            AnalyticsEvents.logPlaceholderTwo();
        }
    }

    private void handleDeepLink(Intent intent) {
        if (intent == null) {
            return;
        }

        // Called 300 ms after onCreate; only intents with a deep-link source go on to the
        // deep-link and timer handlers.
        if (intent.hasExtra("deep_link_source")) {
            handleIntentOnUi(intent);
            handleTimerIntent(intent);
        }
    }

    /**
     * Only logs; it never emits, so subscribing without handlers just runs it once on the io
     * thread.
     */
    public static void warmUpCache(ObservableEmitter emitter) throws Exception {
        AnalyticsEvents.logLegacyNoop();
    }


    public final void openWeatherApp() {

        Intent launchIntent = new Intent();
        try {
            // Tries the weather app component, then the free variant, and falls back to the promo
            // screen when startActivity finds neither.
            launchIntent.setComponent(AppUtils.getWeatherComponent());
            startActivityTracked(this, launchIntent);

        } catch (ActivityNotFoundException e) {

            try {
                launchIntent.setComponent(AppUtils.getWeatherFreeComponent());
                startActivityTracked(this, launchIntent);

            } catch (ActivityNotFoundException ex) {
                openWeatherPromo();
            }
        }
    }

    // Starts an activity through the SafeDK logging wrapper
    public static void startActivityTracked(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored after logging.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public final void handleAlarmIntent(Intent i) {
        Timber.tag("908 oncreate").d("i == null %s", i == null);
        if (i == null) {
            return;
        }

        // A launch from history has its alarm extras removed, so the checks below do not act on an
        // old alarm intent.
        if (launchedFromHistory) {
            Timber.tag("908 oncreate").d("startFromHistory %s", launchedFromHistory);
            i.removeExtra("alarm_id");
            i.removeExtra("is_pre_alarm_id");
            i.removeExtra("intent_extra_alarm_action_snooze");
            i.removeExtra("intent_extra_alarm_action_dismiss");
        }

        final boolean running = settings.isAlarmServiceRunning();
        alarmRepository = new AlarmDao();

        long alarmId = i.getLongExtra("alarm_id", 0);

        // Without an id in the intent but with the service running, the first active alarm from
        // the DAO is taken.
        if (alarmId <= 0 && running) {
            ArrayList<AlarmWithSnooze> list = alarmRepository.getActiveAlarms();
            if (list != null && !list.isEmpty()) {
                activeAlarm = list.get(0);
                alarmId = activeAlarm.getId();
            }
        }

        boolean preAlarm = i.getBooleanExtra("is_pre_alarm_id", false);
        boolean userPressedSnooze = i.getBooleanExtra("intent_extra_alarm_action_snooze", false);
        boolean userPressedDismiss = i.getBooleanExtra("intent_extra_alarm_action_dismiss", false);

        Timber.tag("908 oncreate")
                .d("Dismiss %s, Snooze %s", userPressedDismiss, userPressedSnooze);
        Timber.tag("908 oncreate").d("alarmId %s", alarmId);

        // E.g. alarm_id 7 with the service running: alarmActive is set, alarm 7 is reloaded, the
        // stack is cleared and the torch turned off; a pre-alarm has its snooze time zeroed and
        // restarts the 60 countdown, a snoozed alarm restarts the 30 one.
        if (alarmId > 0) {
            alarmActive = true;
            refreshSupportBanner();
            activeAlarm = alarmRepository.getAlarm(alarmId);

            if (running && activeAlarm != null) {
                if (preAlarm) {
                    activeAlarm.setSnoozeTs(0);
                }

                popAllBackStack();
                openSlidingPanel();

                if (torchController != null) {
                    torchController.turnOff();
                }

                if (preAlarm) {
                    timeoutTimer.restart();
                } else if (activeAlarm.isSnoozed()) {
                    alarmTimer.restart();
                }

                final int currentOrientation = getResources().getConfiguration().orientation;
                refreshWeather();
            }
        } else if (activeAlarm == null) {
            alarmActive = false;
            activeAlarm = alarmRepository.findUpcomingAlarm();
        }

        uiController.setCurrentAlarm(activeAlarm);

        // Dismiss waits 300 ms and goes through the dismiss dialog; snooze acts at once.
        if (userPressedDismiss) {
            AnalyticsEvents.logPlaceholderFour("Local Stop Alarm");
            new Handler().postDelayed(this::dismissFromNotification, 300);
        } else if (userPressedSnooze) {
            AnalyticsEvents.logPlaceholderFour("Local Stop Alarm");
            dismissAlarmWithSource("Notification");
        }
    }

    public final void handleTimerIntent(Intent intent) {
        // Repeats hasTimerExtra's guards; the sleeptimer key only changes what is logged. Opening
        // waits 300 ms and then runs on the UI thread.
        if (!launchedFromHistory && intent != null && intent.getExtras() != null && hasTimerExtra(intent)) {
            AnalyticsEvents.logPlaceholderFour(intent.getExtras().containsKey("sleeptimer") ? "Local Sleeptimer"
                    : "Local Timer");
            new Handler().postDelayed(this::openTimersOnUi, 300L);
        }
    }

    private void openTimers() {
        showFragment(new TimersFragment(), null);
    }

    private void openTimersOnUi() {
        runOnUiThread(this::openTimers);
    }

    public final void updateAlarmSound() {
        // Acts only with no running alarm service, no activeAlarm and no alarm fragment. A playing
        // sleep timer hides the timer UI; then a playing alarm player shows the timer button, and
        // otherwise it is hidden.
        if (!settings.isAlarmServiceRunning() && activeAlarm == null && !AlarmFragment.isShowing) {
            if (timerPlayer != null && timerPlayer.isPlaying()) {
                uiController.dismissTimer();
            }
            if (alarmPlayer != null) {
                if (alarmPlayer.isPlaying()) {
                    uiController.showTimerButton();
                } else {
                    uiController.dismissTimer();
                }
            } else {
                uiController.dismissTimer();
            }
        }
    }

    public void openSlidingPanel() {

        // Hides the panel at once without animation, then restarts the panel-hide timer.
        slidingPanel.hideImmediately();
        scheduleIdleTimer();
    }

    public void closeSlidingPanelIfOpen() {

        // Animated hide only if visible; the panel-hide timer restarts either way.
        if (slidingPanel.isVisible()) {
            slidingPanel.hide();
        }

        scheduleIdleTimer();
    }

    private void resetIfNoAlarm() {
        // Same condition as the end of onNewIntent.
        if (activeAlarm != null || getMenuFragment() == null) {
            openSlidingPanel();
        }
    }

    @Override
    public View getSnackbarView() {
        return findViewById(R.id.mRootView);
    }

    /**
     * After the pre-permission popover was accepted: asks for the location permission, which the
     * weather needs, unless it is held already.
     */
    public void onConsentGiven() {
        if (!hasLocationPermissions()) {
            requestLocationPermission();
        }
    }

    /**
     * When an overlay (timer, flashlight, guide) goes away, the main screen's controls come back.
     */
    public void onOverlayHidden() {
        uiController.showUi();
    }
}
