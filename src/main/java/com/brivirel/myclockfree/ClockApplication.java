/*
 * Application class that sets up process-wide services in a fixed order in performCreate and
 * exposes them through a static instance. Dependency injection starts before any Koin lookup, and
 * the settings store and remote config exist before session events or the default alarms can use
 * them. Session events from SessionTracker drive the rest at run time. An opening event fetches
 * remote config, records the start time and starts background services, and a closing event logs
 * the session length. Process ON_START and ON_STOP, delivered through the lifecycle adapter,
 * toggle isForegrounded.
 */
package com.brivirel.myclockfree;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.PowerManager;
import android.support.multidex.MultiDex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.brivirel.android.analytics.FileLoggingTree;
import com.brivirel.android.ext.AnalyticsApi;
import com.brivirel.android.module.ModuleInitializer;
import com.brivirel.android.module.ModuleType;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.android.utils.DisplayContextUtils;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.config.DeviceConfig;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDatabaseHelper;
import com.brivirel.myclockfree.di.KoinModules;
import com.brivirel.myclockfree.dismiss.DismissType;
import com.brivirel.myclockfree.logging.AppLogger;
import com.brivirel.myclockfree.logging.ext.LoggerExtensionsKt;
import com.brivirel.myclockfree.monorepo.monopoly.PurchaseListener;
import com.brivirel.myclockfree.monorepo.oracle.AlarmClockOracle;
import com.brivirel.myclockfree.monorepo.secretmenu.SecretMenuAction;
import com.brivirel.myclockfree.notification.AlarmNotifier;
import com.brivirel.myclockfree.remote.AppConfigLoader;
import com.brivirel.myclockfree.service.RefreshWeatherService;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.AppUtils;
import com.brivirel.myclockfree.utils.SessionManager;
import com.brivirel.myclockfree.utils.TagSet;
import com.brivirel.myclockfree.utils.TorchController;
import com.brivirel.myclockfree.utils.VersionHistory;
import com.brivirel.myclockfree.utils.coroutines.EmptyContinuation;
import com.brivirel.myclockfree.xternal.ModuleRegistry;
import com.brivirel.myclockfref.R;
import com.brivirel.weather.WeatherApp;
import com.dormevan.core.serialization.ErrorInfo;
import com.dormevan.forceupdater.ForceUpdater;
import com.dormevan.monopoly.Monopoly;
import com.dormevan.pico.Pico;
import com.dormevan.pico.domain.entities.PicoEvent;
import com.dormevan.pico.ext.PicoEventFactoryKtKt;
import com.dormevan.theirs.Theirs;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import org.koin.android.java.KoinAndroidApplication;
import org.koin.core.context.DefaultContextExtKt;
import org.koin.java.KoinJavaComponent;

import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

public class ClockApplication extends Application implements LifecycleObserver {

  /**
   * Set at the start of performCreate and cleared in onTerminate. Outside that window the static
   * finders return null.
   */
  public static ClockApplication instance;
  public AlarmDatabaseHelper dbHelper;
  public TorchController torchController;
  public AlarmNotifier notificationManager;
  /**
   * Settings store read by createDefaultAlarms and by the analytics payload, so it is created
   * early in startup.
   */
  public AppSettings database;
  /**
   * False until the first process ON_START.
   */
  public boolean isForegrounded;
  /**
   * Starts true and is replaced during performCreate by the result of AppUtils.isFreshInstall.
   */
  public boolean isFirstRun = true;
  public FirebaseRemoteConfig remoteConfig;
  /**
   * Holds the session-event subscription so that onTerminate can drop it.
   */
  public final CompositeDisposable disposables = new CompositeDisposable();

  public TagSet appState = new TagSet();
  /**
   * Created in performCreate. acquireWakeLock and releaseWakeLock do nothing while it is null.
   */
  public PowerManager.WakeLock wakeLock;

  public ServiceManager serviceManager;

  /**
   * Static, so a closing event can measure from the most recent opening event.
   */
  public static long startTimeMillis;

  public ClockApplication() {
    isForegrounded = false;
  }

  @Nullable
  public static Context getAppContext() {
    return instance != null ? instance.getApplicationContext() : null;
  }

  @Nullable
  public static TorchController findTorchController() {
    return instance != null ? instance.getTorchController() : null;
  }

  @Nullable
  public static AlarmNotifier findNotificationManager() {
    return instance != null ? instance.getNotificationManager() : null;
  }

  @Nullable
  public static AppSettings findDatabase() {
    return instance != null ? instance.getDatabase() : null;
  }

  public static ClockApplication getInstance() {
    return instance;
  }

  @Nullable
  public static Resources getAppResources() {
    return instance != null ? instance.getApplicationContext().getResources() : null;
  }

  /**
   * Relies on getAppContext, which has a value only after performCreate has set instance.
   */
  public static boolean hasPermission(String permission) {
    return ContextCompat.checkSelfPermission(getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
  }

  public void initTracking() {
    SessionManager.getInstance().init(this);
  }

  public final void plantAnalyticsLogger() {
    // Every later Timber log call also goes to this tree.
    Timber.plant(new FileLoggingTree(getApplicationContext(), false));
  }

  public boolean isForegrounded() {
    return isForegrounded;
  }

  public boolean isFirstRunFlag() {
    return isFirstRun;
  }

  /**
   * Returns true in every case.
   */
  public boolean isEnabled() {
    return true;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onAppBackgrounded() {
    isForegrounded = false;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onAppForegrounded() {
    isForegrounded = true;
  }

  @Override
  protected void attachBaseContext(Context context) {
    // MultiDex.install runs here, before onCreate, so that classes in secondary dex files can load
    // during startup.
    super.attachBaseContext(context);
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    Logger.d("SafeDK|SafeDK: App> Lcom/brivirel/myclockfree/ClockApplication;->onCreate()V");
    // Calls the SafeDK hook before any of the app's own startup code runs.
    DexBridge.appClassOnCreateBefore(this);
    performCreate(this);
  }

  public static void performCreate(ClockApplication app) {
    // Set first so the static accessors work for the code that runs during the rest of startup.
    instance = app;
    app.superOnCreate();

    // Koin must be running before the KoinJavaComponent.get calls below, and before the later ones
    // in initMonopoly and initBackgroundServices.
    app.startDependencyInjection();

    app.database = new AppSettings(app.getApplicationContext());

    app.plantAnalyticsLogger();

    // Captures the default uncaught-exception handler present at this point as the one to forward
    // to.
    app.installCrashHandler();

    ((AdRevenueTracker) KoinJavaComponent.get(AdRevenueTracker.class)).initAdTracking(app);

    app.initMonopoly();

    // Assigned before observeSessionEvents, because an opening event calls fetchRemoteConfig,
    // which uses remoteConfig.
    app.remoteConfig = FirebaseRemoteConfig.getInstance();

    app.observeSessionEvents();

    app.dbHelper = new AlarmDatabaseHelper(app.getApplicationContext());
    // Runs after database is assigned, since it reads isDefaultAlarmsSet.
    app.createDefaultAlarms();

    WeatherApp.init(app, app.getResources().getString(R.string.weather_live_sdk_key));

    PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
    // FULL_WAKE_LOCK keeps the screen on and ACQUIRE_CAUSES_WAKEUP turns it on when acquired. The
    // lock is only created here and is held through acquireWakeLock.
    app.wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TempWakeLock:");

    app.notificationManager = new AlarmNotifier(app.getApplicationContext());
    app.torchController = new TorchController(app.getApplicationContext());

    AlarmScheduler.getInstance().refreshNextAlarm();

    // A failing module hook is printed and skipped so the rest of startup still runs.
    try {
      ModuleRegistry.dispatchApplicationCreate(app);
    } catch (Exception e) {
      e.printStackTrace();
    }

    VersionHistory.getInstance();

    app.isFirstRun = AppUtils.isFreshInstall(app);

    app.serviceManager = ServiceManager.Companion.getInstance();
    // getInstance may return null, in which case no job creators are registered.
    if (app.serviceManager != null) {
      app.serviceManager.registerJobCreators(app);
      app.serviceManager.onAppStart(app);
    }

    DeviceConfig.getInstance(DisplayContextUtils.wrapDisplayContext(app));

    app.observeProcessLifecycle();

    app.initTracking();

    AdsManager.getInstance().startSessionTracking(app);
  }

  /**
   * Registers this application with ProcessLifecycleOwner (started by the manifest's startup
   * provider), which calls onAppForegrounded and onAppBackgrounded through
   * ClockApplication_LifecycleAdapter.
   */
  public final void observeProcessLifecycle() {
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  private void superOnCreate() {
    super.onCreate();
  }

  public final void startDependencyInjection() {
    DefaultContextExtKt.startKoin(KoinAndroidApplication.create(this)
            .modules(SingletonLists.singletonList(KoinModules.appModule())));
  }

  public void observeSessionEvents() {
    SessionTracker tracker = SessionTracker.getInstance();
    // Each emitted state goes to onSessionEvent. The subscription is kept in disposables.
    disposables.add(
            tracker.getScreenStateObservable().subscribe(this::onSessionEvent)
    );
  }

  private void onSessionEvent(Integer sessionState) throws Exception {
    // 101 opens a session, 202 closes it
    switch (sessionState) {
      case 101:
        // When a session opens, it fetches config, records the start time and starts the services.
        // It then sets tracking to DEFAULT only if the analytics module implements AnalyticsApi.
        fetchRemoteConfig();
        startTimeMillis = System.currentTimeMillis();
        initBackgroundServices();
        ModuleInitializer moduleInitializer = ModuleType.Analytics.getModuleInitializer();
        if (moduleInitializer instanceof AnalyticsApi) {
          ((AnalyticsApi) moduleInitializer).setLdTrack("DEFAULT");
        }
        break;
      case 202:
        // Uses whole minutes from integer division: 600000 ms gives 10 and is logged, while 599999
        // ms gives 9 and is not.
        long durationMin = (System.currentTimeMillis() - startTimeMillis) / 60000;
        if (durationMin >= 10) {
          AnalyticsEvents.logSessionDuration(durationMin);
        }
        break;
    }
  }

  @Override
  public void onTerminate() {
    // Each field is null-checked because startup may not have reached the point that assigns it.
    AdsManager.getInstance().clear();
    disposables.clear();

    if (dbHelper != null) {
      dbHelper.close();
    }

    if (database != null) {
      database.unregisterSettingsObserver();
    }

    if (notificationManager != null) {
      notificationManager.cancelAllNotifications();
    }

    // Cleared before super.onTerminate so the static finders return null from here on.
    instance = null;
    serviceManager.unregisterFromEventBus(this);
    super.onTerminate();
  }

  @Override
  public void onConfigurationChanged(@NonNull final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  public final void fetchRemoteConfig() {
    // Takes a snapshot of the four active values before fetching. Once fetch and activate finish,
    // handleRemoteConfig compares the snapshot with the newly active values.
    final String KEY_BADGES_BANNER_WALL = remoteConfig.getString("badges_bannerwall");
    final String KEY_BANNER_WALL_PACKAGES_URL = remoteConfig.getString("bannerwall_packages");
    final String KEY_APP_CONFIGURATION = remoteConfig.getString("app_configuration");
    final String KEY_ADVERTISER_CONFIG = remoteConfig.getString("advertiser_config");
    remoteConfig
            .fetch()
            .addOnCompleteListener(task ->
                    applyConfigOnSuccess(KEY_BADGES_BANNER_WALL, KEY_BANNER_WALL_PACKAGES_URL, KEY_APP_CONFIGURATION, KEY_ADVERTISER_CONFIG, task));
  }

  private void applyConfigOnSuccess(String KEY_BADGES_BANNER_WALL, String KEY_BANNER_WALL_PACKAGES_URL,
                                    String KEY_APP_CONFIGURATION, String KEY_ADVERTISER_CONFIG, Task task) {
    // If the fetch fails, nothing is activated and no comparison happens.
    if (task.isSuccessful()) {
      remoteConfig
              .activate()
              .addOnCompleteListener(task1 ->
                      handleRemoteConfig(KEY_BADGES_BANNER_WALL, KEY_BANNER_WALL_PACKAGES_URL, KEY_APP_CONFIGURATION, KEY_ADVERTISER_CONFIG, task1));
    }
  }

  private void handleRemoteConfig(String KEY_BADGES_BANNER_WALL, String KEY_BANNER_WALL_PACKAGES_URL,
                                  String KEY_APP_CONFIGURATION, String KEY_ADVERTISER_CONFIG, Task task1) {
    if (KEY_BADGES_BANNER_WALL.equals(remoteConfig.getString("badges_bannerwall"))) {
      KEY_BANNER_WALL_PACKAGES_URL.equals(remoteConfig.getString("bannerwall_packages"));
    }
    new StringBuilder().append("appConfig = ").append(KEY_APP_CONFIGURATION);
    new StringBuilder().append("KEY_APP_CONFIG = ").append(remoteConfig.getString("app_configuration"));
    // AppConfigLoader.load runs only when app_configuration differs from the value active before
    // the fetch. An unchanged string means no reload.
    if (!KEY_APP_CONFIGURATION.equals(remoteConfig.getString("app_configuration"))) {
      AppConfigLoader.load();
    }
    KEY_ADVERTISER_CONFIG.equals(remoteConfig.getString("advertiser_config"));
  }

  public final void initBackgroundServices() {
    Pico pico = KoinJavaComponent.get(Pico.class);
    // Pico calls createAnalyticsPayload whenever it needs user info, so the premium flag is read
    // at that moment rather than now.
    pico.setUserInfoProvider(this::createAnalyticsPayload);
    AppLogger picoLogger = KoinJavaComponent.get(AppLogger.class);
    LoggerExtensionsKt.logPicoEvent(picoLogger, PicoEventFactoryKtKt.appStarted(PicoEvent.Companion, new ErrorInfo()));
    // Start monorepo extensions
    AlarmClockOracle oracle = KoinJavaComponent.get(AlarmClockOracle.class);
    ForceUpdater forceUpdater = KoinJavaComponent.get(ForceUpdater.class);
    SecretMenuAction secretMenuAction = KoinJavaComponent.get(SecretMenuAction.class);
    // The result is discarded. The lookup makes Koin construct the instance.
    KoinJavaComponent.get(Theirs.class);
    // Initialize monorepo services
    BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> initializeMonorepoServices(oracle, secretMenuAction, forceUpdater, scope, continuation));
  }

  /**
   * Runs in a GlobalScope coroutine launched by initBackgroundServices and calls the four services
   * in order. Each suspending call is handed an EmptyContinuation, so its result is not awaited
   * here. Returns null as the coroutine body's result.
   */
  public static Object initializeMonorepoServices(AlarmClockOracle oracle, SecretMenuAction secretMenuAction, ForceUpdater forceUpdater, CoroutineScope scope, Continuation continuation) {
    // Initialize oracle
    oracle.initialize();
    // Fetch oracle settings
    oracle.fetchSettings(new EmptyContinuation<>());
    // Start secret menu
    secretMenuAction.invoke();
    // Check for forced updates
    forceUpdater.checkForUpdate(new EmptyContinuation<>());

    return null;
  }

  private Object createAnalyticsPayload(Continuation continuation) {
    ErrorInfo payload = new ErrorInfo();
    // Reads the purchase state each time the payload is built.
    payload.put("is_premium_user", database.isInAppPurchased());
    return payload;
  }

  public final void initMonopoly() {
    Monopoly monopoly = KoinJavaComponent.get(Monopoly.class);
    // The listener instance is not stored here.
    new PurchaseListener(monopoly);
  }

  public void sendRefreshHeroBroadcast() {
    sendBroadcast(new Intent("com.brivirel.myclock.REFRESH_HERO"));
  }

  public void updateServiceState() {
    // Relies on serviceManager having been set during performCreate.
    serviceManager.requestWeatherRefresh(false, this);
  }

  /**
   * Android ignores extras when matching PendingIntents, so request code 999 with this service
   * identifies the same PendingIntent whatever the FORCE value.
   */
  public final PendingIntent createRefreshIntent(boolean force) {
    Intent intent = new Intent(ClockApplication.this, RefreshWeatherService.class);
    intent.putExtra("FORCE", force);
    return PendingIntent.getService(ClockApplication.this,
        999, intent, PendingIntent.FLAG_IMMUTABLE);
  }

  public void cancelRefreshAlarm() {
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    // Because matching ignores extras, cancelling with force=true also cancels an alarm scheduled
    // with createRefreshIntent(false).
    alarmManager.cancel(createRefreshIntent(true));
  }

  public void releaseWakeLock() {
    if (wakeLock != null) {
      // Releasing an unheld reference-counted wake lock throws, so the lock is released only while
      // held. Any other failure is printed.
      if (wakeLock.isHeld()) {
        try {
          wakeLock.release();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void acquireWakeLock() {
    if (wakeLock != null) {
      try {
        // Acquired with no timeout, so the lock is held until releaseWakeLock. A
        // SecurityException, raised when the wake-lock permission is missing, is printed.
        wakeLock.acquire();
      } catch (SecurityException ex) {
        ex.printStackTrace();
      }
    }
  }

  public final void installCrashHandler() {
    Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
    // Runs from performCreate on the main thread, so this records the main thread's id.
    final long mainThreadId = Thread.currentThread().getId();
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handleUncaughtException(mainThreadId, oldHandler, thread, throwable));
  }

  public static void handleUncaughtException(final long mainThreadId, final Thread.UncaughtExceptionHandler oldHandler, Thread thread, Throwable e) {
    // The error is swallowed only when all of the following hold: it comes from a non-main thread,
    // its top frame mentions com.google.android.gms, and its message contains "Results have
    // already been set". Everything else, including a null throwable, goes to the previous
    // handler. For example, that exact error on the main thread is still forwarded.
    if (e == null ||
            thread.getId() == mainThreadId ||
            e.getStackTrace() == null ||
            e.getStackTrace().length <= 0 ||
            !e.getStackTrace()[0].toString().contains("com.google.android.gms") ||
            e.getMessage() == null ||
            !e.getMessage().contains("Results have already been set")) {
      oldHandler.uncaughtException(thread, e);
    }
  }

  public TagSet getAppState() {
    return appState;
  }

  public AlarmDatabaseHelper getDbHelper() {
    return dbHelper;
  }

  public TorchController getTorchController() {
    return torchController;
  }

  public AlarmNotifier getNotificationManager() {
    return notificationManager;
  }

  public final AppSettings getDatabase() {
    return database;
  }

  /**
   * On a fresh install, adds two inactive default alarms (7:30 and 8:00) once.
   */
  public final void createDefaultAlarms() {
    // Needs both a fresh install according to VersionHistory and the flag not yet set.
    if (VersionHistory.getInstance().isFreshInstall() && !database.isDefaultAlarmsSet()) {
      Alarm alarm1 = Alarm.newBuilder()
          .withId(0)
          .withActive(false)
          .withDays(null)
          .withRingtoneId(1)
          .withVolume(100)
          .withPreAlarm(false)
          .withEventDate(0)
          .withDismissType(DismissType.STANDARD.id)
          .withVibration(true)
          .withIncVolume(false)
          .withSnooze(15)
          .withFlash(false)
          .withNotes(BuildFlags.emptyString)
          .withHour(7)
          .withMinute(30)
          .build();
      alarm1.setPreAlarmSkipTs(0);
      alarm1.save();
      Alarm alarm2 = Alarm.newBuilder()
          .withId(0)
          .withActive(false)
          .withDays(null)
          .withRingtoneId(1)
          .withVolume(100)
          .withPreAlarm(false)
          .withEventDate(0)
          .withDismissType(DismissType.STANDARD.id)
          .withVibration(true)
          .withIncVolume(false)
          .withSnooze(15)
          .withFlash(false)
          .withNotes(BuildFlags.emptyString)
          .withHour(8)
          .withMinute(0)
          .build();
      alarm2.setPreAlarmSkipTs(0);
      alarm2.save();
      // The flag is written only after both alarms have been saved.
      database.setDefaultAlarmsSet(true);
    }
  }
}
