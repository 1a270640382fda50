/*
 * Base for the app's clock activities: it runs runtime permission requests, sets the screen-wake
 * flags and drives an idle countdown. Permission requests go through checkPermission,
 * requestPermissionsWithRationale and onRequestPermissionsResult, which share one stored flag per
 * request code in settings. A denial that the system will no longer explain sets the flag, so
 * later requests show a snackbar that leads to a settings dialog, and finding the permission
 * granted clears the flag again. updateAlarms restarts the CountdownTimer on resume, on user
 * interaction, on configuration changes and on battery events. The timer's listener keeps the
 * screen on in onStart and lets it go in onComplete. onCreate must run first, because it assigns
 * settings and alarmScheduler.
 */
package com.brivirel.myclockfree.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_CALENDAR;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.BuildFlags;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.clock.CountdownTimer;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfree.events.BatteryStatusEvent;
import com.brivirel.myclockfree.events.SyncCompleteEvent;
import com.brivirel.myclockfree.fragments.BaseSettingsFragment;
import com.brivirel.myclockfree.fragments.PermissionDialogFragment;
import com.brivirel.myclockfree.listener.ActivityLifecycleTracker;
import com.brivirel.myclockfree.listener.PlaybackStateListener;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.BatteryUtils;
import com.brivirel.myclockfree.utils.TagSet;
import com.brivirel.myclockfref.R;
import com.google.android.material.snackbar.Snackbar;
import com.safedk.android.utils.Logger;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseClockActivity extends AppCompatActivity {
  // Permission request codes, also used as keys for the stored permission flags
  private static final int NO_ACTION = 0;
  private static final int CLOCK_STORAGE = 1;
  private static final int CLOCK_CAMERA = 2;
  private static final int CLOCK_LOCATION = 3;
  private static final int CALENDAR_CALENDAR = 4;
  private static final int NOTIFICATIONS = 5;
  /**
   * permissionRequestCode never returns this code; it shares the camera message and snackbar
   * title, and checkPermission resets its stored flag together with CLOCK_CAMERA's.
   */
  private static final int CALENDAR_CAMERA = 6;

  /**
   * Tag put into the application's TagSet while a rationale dialog or a system permission prompt
   * is pending; it is removed on either dialog button and in onRequestPermissionsResult.
   */
  private static final String PRE_PERMISSION = "pre_permission";
  private static final String DEEP_LINK_SOURCE = "deep_link_source";
  private static final String DEEP_LINK_SOURCE_FB = "deep_link_source_fb";

  /**
   * Created in onCreate and null before it, which is why updateAlarms checks it for null.
   */
  public CountdownTimer alarmScheduler;
  /**
   * Assigned in onCreate from ClockApplication.findDatabase; every permission-flag method
   * dereferences it, so none may run before onCreate.
   */
  public AppSettings settings;
  public boolean launchedFromHistory = false;
  public boolean hasDeepLink = false;
  /**
   * True only between onResume and onPause; requestPermissionsWithRationale does nothing while it
   * is false.
   */
  public boolean resumed = false;

  /**
   * Holds the background permission checks; onDestroy disposes them so their results are never
   * delivered to a destroyed activity.
   */
  public CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Wall-clock milliseconds of the latest resume or user interaction.
   */
  public long lastInteractionTime = 0;

  public ActivityLifecycleTracker activityCallbacks = new ActivityLifecycleTracker(this);
  /**
   * Handed to the CountdownTimer: the screen is kept on while a countdown runs, and on completion
   * setKeepScreenOn(false) clears the flags and releases the application wake lock, so the display
   * may sleep after the idle period.
   */
  public PlaybackStateListener lifecycleListener = new PlaybackStateListener() {
    @Override
    public void onTick() {

    }

    @Override
    public void onComplete() {
      setKeepScreenOn(false);
    }

    @Override
    public void onStart() {
      setKeepScreenOn(true);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }
  };

  /**
   * A null return suppresses every permission snackbar.
   */
  public abstract View getSnackbarView();

  /**
   * Besides reporting the grant, a granted permission resets its stored flag to false, so a
   * permission the user later enabled in system settings goes back to the normal rationale dialog.
   * Both camera codes are reset together because they share one permission. Unmapped permissions
   * (code 0) touch no flag.
   */
  public boolean checkPermission(String permission) {
    boolean isGranted = ClockApplication.hasPermission(permission);
    if (isGranted) {
      int code = permissionRequestCode(permission);
      if (code > 0) {
        settings.storePermissionGranted(permissionRequestCode(permission), false);
        if (code == CLOCK_CAMERA || code == CALENDAR_CAMERA) {
          settings.storePermissionGranted(CALENDAR_CAMERA, false);
          settings.storePermissionGranted(CLOCK_CAMERA, false);
        }
      }
    }
    return isGranted;
  }

  public boolean hasLocationPermissions() {
    // Because && short-circuits, a missing fine permission means the coarse one is never checked,
    // so its flag is not reset.
    return checkPermission(ACCESS_FINE_LOCATION) && checkPermission(ACCESS_COARSE_LOCATION);
  }

  public boolean hasNotificationPermission() {
    // Below API 33 notifications need no runtime permission, so they count as granted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      return checkPermission(Manifest.permission.POST_NOTIFICATIONS);
    }
    return true;
  }

  /**
   * Emits a single value and completes; subscribeStoragePermission runs it on the io scheduler.
   */
  private void checkStoragePermission(ObservableEmitter<Boolean> e) throws Exception {
    boolean granted = checkPermission(RingtoneCatalog.getReadAudioPermission());
    e.onNext(granted);
    e.onComplete();
  }

  public final void openAppSettings() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // Produces a "package:<this app's package>" URI, so the settings screen opens on this app's
    // details page.
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    intent.setData(uri);

    safedkStartActivity(this, intent);
  }

  public static void openAppSettingsFor(BaseClockActivity activity)
  {
    activity.openAppSettings();
  }

  /**
   * Logs a fixed line, then ignores a null intent instead of passing it on.
   */
  public static void safedkStartActivity(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    context.startActivity(intent);
  }

  /**
   * Both location permissions share one code, e.g. ACCESS_COARSE_LOCATION gives 3
   * (CLOCK_LOCATION); anything unlisted gives 0 (NO_ACTION). A null permission throws
   * NullPointerException from equals.
   */
  public static int permissionRequestCode(String permission) {
    if (permission.equals(RingtoneCatalog.getReadAudioPermission())) {
      return CLOCK_STORAGE;
    } else if (permission.equals(ACCESS_FINE_LOCATION) || permission.equals(ACCESS_COARSE_LOCATION)) {
      return CLOCK_LOCATION;
    } else if (permission.equals(CAMERA)) {
      return CLOCK_CAMERA;
    } else if (permission.equals(READ_CALENDAR)) {
      return CALENDAR_CALENDAR;
    } else if (permission.equals(POST_NOTIFICATIONS)) {
      return NOTIFICATIONS;
    }
    return NO_ACTION;
  }

  /**
   * Goes straight to the system prompt with no rationale dialog and no check of the stored flag.
   */
  public void requestLocationPermission() {
    requestPermissionsCompat(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, CLOCK_LOCATION);
  }

  public void requestPermissionsCompat(String[] permissions, int requestCode) {
    ActivityCompat.requestPermissions(this, permissions, requestCode);
  }

  /**
   * Both flags are always set or cleared together. Clearing also releases the application wake
   * lock; any exception from that is printed and swallowed so that onDestroy can still finish.
   */
  public void setKeepScreenOn(boolean keepOn) {
    if (keepOn) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
          WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
          WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
      try {
        ClockApplication.getInstance().releaseWakeLock();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  public void requestPermissionsWithRationale(final String[] permissions, final int requestCode, final Fragment fg) {
    // While paused, nothing at all is shown, not even the snackbar.
    if (!resumed) {
      return;
    }
    // A set flag means an earlier denial the system will no longer explain, so the snackbar path
    // to app settings replaces the prompt.
    if (settings.isPermissionGranted(requestCode)) {
      showPermissionSnackbar(requestCode);
    } else {
      String message = null;
      switch (requestCode) {
        case CLOCK_STORAGE:
          message = getResources().getString(R.string.permission_clarification_storage);
          break;
        case CLOCK_LOCATION:
          message = getResources().getString(R.string.permission_clarification_location_new);
          break;
        case CALENDAR_CALENDAR:
          message = getResources().getString(R.string.permission_clarification_calendar);
          break;
        case CLOCK_CAMERA:
        case CALENDAR_CAMERA:
          message = getResources().getString(R.string.permission_clarification_camera);
          break;
        case NOTIFICATIONS:
          message = getResources().getString(R.string.permission_clarification_notifications);
          break;
      }
      // An unmapped request code leaves message null and the call ends silently.
      if (message != null) {
        final TagSet appStateRef = ClockApplication.getInstance().getAppState();
        DialogInterface.OnClickListener listener = (dialog, which) -> onPermissionDialogClick(fg, permissions, requestCode, appStateRef, dialog, which);

        // Added before the dialog is shown, so the tag is already present for the whole time the
        // dialog is on screen.
        appStateRef.addTag(PRE_PERMISSION);
        new AlertDialog.Builder(this).setMessage("Permission").setMessage(message)
                .setPositiveButton(getResources().getString(android.R.string.yes), listener)
            .setNegativeButton(getResources().getString(android.R.string.cancel), listener).show();
      }
    }
  }

  /**
   * With a fragment, the request goes through that fragment, so the result is delivered to the
   * fragment's callback rather than only to this activity's. On either button a SyncCompleteEvent
   * is posted and the pending tag is removed, even though after a positive click the system prompt
   * is still open.
   */
  private void onPermissionDialogClick(Fragment fg, String[] permissions, int requestCode, TagSet appStateRef, DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        if (fg == null) {
          ActivityCompat.requestPermissions(this,
              permissions,
              requestCode);
        } else {
          fg.requestPermissions(permissions, requestCode);
        }
        // falls through
      case DialogInterface.BUTTON_NEGATIVE:
        EventBus.getDefault().post(new SyncCompleteEvent());
        appStateRef.removeTag(PRE_PERMISSION);
        break;
    }
  }

  public void showLowBatteryDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getResources().getString(R.string.low_battery));
    builder.setMessage(getResources().getString(R.string.low_battery_desc));

    builder.setPositiveButton(getResources().getString(R.string.action_ok), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    AlertDialog alert = builder.create();
    alert.show();

    // Logged after the dialog is shown, once per call, whether or not the user taps OK.
    AnalyticsEvents.logBatteryAlert();
  }

  public final void showPermissionDialog(int type) {
    PermissionDialogFragment fg = new PermissionDialogFragment();
    fg.setType(type);
    fg.setListener(new PermissionDialogFragment.PermissionActionListener() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onOpenSettings() {
        openAppSettingsFor(BaseClockActivity.this);
      }
    });

    // Uses the platform FragmentManager, not the support one that onOptionsItemSelected reads.
    FragmentManager fragmentManager = getFragmentManager();
    fg.show(fragmentManager, "permissions");
  }

  /**
   * The title follows the same code mapping as the rationale messages. An unmapped code or a null
   * container shows nothing, and the action button opens the permission dialog for the same code.
   */
  public void showPermissionSnackbar(int requestCode) {
    View container = getSnackbarView();
    if (container == null) {
      return;
    }

    String title = null;

    switch (requestCode) {
      case CLOCK_STORAGE:
        title = getResources().getString(R.string.snack_bar_title_media);
        break;
      case CLOCK_LOCATION:
        title = getResources().getString(R.string.snack_bar_title_location);
        break;
      case CALENDAR_CALENDAR:
        title = getResources().getString(R.string.snack_bar_title_calendar);
        break;
      case CLOCK_CAMERA:
      case CALENDAR_CAMERA:
        title = getResources().getString(R.string.snack_bar_title_camera);
        break;
      case NOTIFICATIONS:
        title = getResources().getString(R.string.snack_bar_title_post_notifications);
        break;
    }

    if (title == null) {
      return;
    }

    String action = getResources().getString(R.string.snack_bar_button);

    Snackbar snackbar = Snackbar.make(container, title, Snackbar.LENGTH_LONG)
        .setAction(action, view -> onSnackbarActionClick(requestCode, view));

    View snackbarView = snackbar.getView();
    snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.snack_bar_bg));

    // Restyles the snackbar's own text and action views, looked up by id, after the snackbar is
    // built.
    TextView tv = (TextView)snackbarView.findViewById(R.id.snackbar_text);
    tv.setTextColor(ContextCompat.getColor(this, R.color.text_white));

    Button btn = (Button)snackbarView.findViewById(R.id.snackbar_action);
    btn.setTextColor(ContextCompat.getColor(this, R.color.snack_bar_button));

    snackbar.show();
  }

  private void onSnackbarActionClick(int requestCode, View view) {
    showPermissionDialog(requestCode);
  }

  /**
   * Does nothing when the layout has no R.id.toolbar view; after setSupportActionBar the action
   * bar is non-null, so the up arrow can be enabled.
   */
  public void setupToolbar(int titleResId) {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setTitle(titleResId);

      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  public boolean isAdsDisabled() {
    // True for every ClockActivity, whatever the build flag; this also decides whether
    // updateAlarms runs the countdown.
    return BuildFlags.isEnabledFeature() || this instanceof ClockActivity;
  }

  public void refresh() {
    updateAlarms();
  }

  @Override
  public void onBackPressed() {
    // An IllegalStateException from the default back handling finishes the activity instead of
    // crashing it.
    try {
      super.onBackPressed();
    } catch (IllegalStateException e) {
      finish();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    activityCallbacks.onConfigurationChanged(newConfig);
    // Restarts the idle countdown after a rotation or other configuration change.
    refresh();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The window starts with both wake flags, so the screen stays on until a countdown completes
    // or the activity is destroyed.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Reads the launch intent's flags once here; nothing later updates it.
    launchedFromHistory = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    // Must stay paired with the unregister in onDestroy; BatteryStatusEvent is delivered on the
    // main thread.
    EventBus.getDefault().register(this);

    // Must come before the first refresh, because updateAlarms skips all countdown work while
    // alarmScheduler is null.
    alarmScheduler = new CountdownTimer(lifecycleListener);

    settings = ClockApplication.findDatabase();
    activityCallbacks.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    // Disposed first, so no pending permission-check result can reach the activity during the
    // teardown below.
    disposables.dispose();

    EventBus.getDefault().unregister(this);
    activityCallbacks.onDestroy();
    // Clears the wake flags and releases the wake lock, so none of them outlive the activity.
    setKeepScreenOn(false);
    super.onDestroy();
  }

  /**
   * By EventBus naming, this method receives BatteryStatusEvent on the main thread; it re-reads
   * the charging state because the countdown interval depends on it.
   */
  public void onEventMainThread(BatteryStatusEvent event) {
    updateAlarms();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // When a settings fragment fills the container it receives every menu item, the home item
    // included, and the event counts as handled.
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (fragment instanceof BaseSettingsFragment) {
      fragment.onOptionsItemSelected(item);
      return true;
    } else if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    // Released on every pause, independent of the keep-screen-on flags.
    ClockApplication.getInstance().releaseWakeLock();

    resumed = false;
    super.onPause();
    activityCallbacks.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Clears the pending tag whatever the outcome.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    ClockApplication.getInstance().getAppState().removeTag(PRE_PERMISSION);
    if (grantResults.length > 0 && requestCode == CLOCK_LOCATION) {
      AnalyticsEvents.logLegacyNoop();
    }
    // Only the first result is examined; a location request's outcome is decided by whichever
    // permission came first in the request array.
    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      // With no rationale to show after a denial, the flag is set and the snackbar appears at
      // once. For example, a camera denial of this kind sets flags 2 and 6, so every later camera
      // request goes straight to the snackbar.
      if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
        settings.storePermissionGranted(requestCode, true);
        if (requestCode == CLOCK_CAMERA) {
          settings.storePermissionGranted(CALENDAR_CAMERA, true);
        }
        showPermissionSnackbar(requestCode);
      }
    } else {
      // Each granted code triggers its own follow-up work; notifications and calendar have none
      // here.
      switch (requestCode) {
        case CLOCK_STORAGE:
          RingtoneCatalog.loadCustomRingtones();
          break;
        case CLOCK_LOCATION:
          ClockApplication.getInstance().updateServiceState();
          break;
        case CLOCK_CAMERA:
          // Sensors are attached only in ClockActivity; other subclasses just record the grant.
          if (this instanceof ClockActivity) {
            ((ClockActivity) this).attachSensors();
          }
          break;
      }
      ClockApplication.findDatabase().setPermissionGranted(requestCode, true);
    }
    // Posted on every result, granted or denied.
    EventBus.getDefault().post(new SyncCompleteEvent());
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    // Refreshed on each resume so that the idle time is measured from the return to the screen.
    lastInteractionTime = System.currentTimeMillis();
    activityCallbacks.onResume();
    refresh();
  }

  @Override
  public void onStart() {
    super.onStart();
    activityCallbacks.onStart();

    Intent intent = getIntent();

    // Recomputed on every start from the same intent; a non-null source marks a deep-link launch
    // and logs the FB source value or "Other".
    if (intent.hasExtra(DEEP_LINK_SOURCE) && intent.getStringExtra(DEEP_LINK_SOURCE) != null) {
      AnalyticsEvents.setSimpleLaunchState();
      if (intent.hasExtra(DEEP_LINK_SOURCE_FB)) {
        AnalyticsEvents.logNoopEvent(intent.getStringExtra(DEEP_LINK_SOURCE_FB));
      } else {
        AnalyticsEvents.logNoopEvent("Other");
      }
      hasDeepLink = true;
    } else {
      hasDeepLink = false;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    activityCallbacks.onStop();
  }

  @Override
  public void onUserInteraction() {
    // Every touch or key press restarts the idle countdown through refresh.
    lastInteractionTime = System.currentTimeMillis();
    super.onUserInteraction();
    refresh();
  }

  public void addDisposable(io.reactivex.disposables.Disposable d) {
    disposables.add(d);
  }

  /**
   * Without a flash unit no request is made at all. checkPermission also resets both stored camera
   * flags when the permission is already granted.
   */
  public void requestCameraPermission() {
    if (!ClockApplication.findTorchController().isFlashAvailable()) {
      return;
    }
    if (!checkPermission(CAMERA)) {
      requestPermissionsWithRationale(new String[] {CAMERA}, CLOCK_CAMERA, null);
    }
  }

  /**
   * Runs the check on the io scheduler, acts on the result on the main thread, and keeps the
   * subscription so onDestroy can cancel it.
   */
  public void subscribeLocationPermission() {
    disposables.add(Observable.create(BaseClockActivity.this::checkLocationPermission)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onLocationPermissionResult));
  }

  // Emits true when at least one location permission is missing
  private void checkLocationPermission(ObservableEmitter<Boolean> e) throws Exception {
    boolean missing = !checkPermission(ACCESS_FINE_LOCATION) || !checkPermission(ACCESS_COARSE_LOCATION);
    e.onNext(missing);
    e.onComplete();
  }

  /**
   * Missing permissions go through the rationale path, which may show the snackbar instead of a
   * prompt; when nothing is missing, SyncCompleteEvent is posted right away, just as the dialog
   * and result paths post it.
   */
  private void onLocationPermissionResult(Boolean missing) throws Exception {
    if (missing) {
      requestPermissionsWithRationale(
          new String[] {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
          CLOCK_LOCATION, null);
    } else {
      EventBus.getDefault().post(new SyncCompleteEvent());
    }
  }

  /**
   * Same threading and disposal as subscribeLocationPermission, but it checks the audio-read
   * permission that RingtoneCatalog reports.
   */
  public void subscribeStoragePermission() {
    disposables.add(Observable.create(BaseClockActivity.this::checkStoragePermission)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onStoragePermissionResult));
  }

  /**
   * A granted permission loads the custom ringtones at once; otherwise they are loaded only after
   * a later grant in onRequestPermissionsResult.
   */
  private void onStoragePermissionResult(Boolean granted) throws Exception {
    if (!granted) {
      requestPermissionsWithRationale(new String[] {RingtoneCatalog.getReadAudioPermission()}, CLOCK_STORAGE, null);
    } else {
      RingtoneCatalog.loadCustomRingtones();
    }
  }

  /**
   * Runs on resume, every user interaction, configuration change and BatteryStatusEvent, so the
   * countdown restarts from the chosen interval each time and measures idle time.
   */
  public void updateAlarms() {
    if (alarmScheduler != null && isAdsDisabled()) {
      // Stopping first means restart always begins from the full interval, not from where the last
      // countdown stood.
      alarmScheduler.stop();
      // The stored interval index depends on whether the device is charging, so plugging in or
      // unplugging can change the idle timeout.
      int index = settings.getNightstandInterval(BatteryUtils.isCharging());
      int seconds = settings.sleepTimerIndexeToSeconds(index);

      if (seconds > 0) {
        alarmScheduler.setDuration(seconds);
        alarmScheduler.restart();
      } else {
        alarmScheduler.stop();
        setKeepScreenOn(true);
      }
    }
  }
}
