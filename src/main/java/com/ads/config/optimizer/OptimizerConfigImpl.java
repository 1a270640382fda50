/*
 * Holds one config provider per ad format, plus a global config, and keeps them filled from JSON
 * through an OptimizerConfigLoader. Construction first creates the providers. It then queues a
 * background load from the cached JSON or the bundled asset. Finally it subscribes to the session
 * tracker, so each screen-state event 101 asks for a network reload, which only happens if the
 * loader reports its data as stale. The loader is held only weakly and is rebuilt on demand. Load
 * results are only logged and never reach callers.
 */
package com.ads.config.optimizer;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ads.config.ConfigProvider;
import com.ads.config.appopen.AppOpenConfigProvider;
import com.ads.config.banner.BannerConfig;
import com.ads.config.banner.BannerConfigProvider;
import com.ads.config.global.GlobalConfig;
import com.ads.config.global.GlobalConfigProvider;
import com.ads.config.inter.InterConfig;
import com.ads.config.inter.InterConfigHolder;
import com.ads.config.nativ.NativeConfig;
import com.ads.config.nativ.NativeConfigHolder;
import com.ads.config.rewarded.RewardedConfigProvider;
import com.ads.config.rewarded.RewardedConfigSpec;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.ads.OptimizerLog;
import com.brivirel.ads.advertiser.base.AdvertiserResIds;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/** Manage combined advertiser config */
public class OptimizerConfigImpl implements OptimizerConfigs, ConfigProvider {

  static final String TAG = "OptimizerConfig";
  @NonNull public final Context context;

  @NonNull public String url;
  @NonNull public String assetPath;

  /**
   * Starts empty and is filled by getLoader. Only a weak reference is kept, so a collected loader
   * is replaced by a new one whose lastFetchTime is zero. The next reload then counts as stale and
   * fetches again.
   */
  @NonNull public WeakReference<OptimizerConfigLoader> loaderRef;

  // configs
  @NonNull public final GlobalConfigProvider globalConfig;
  @NonNull public final BannerConfigProvider bannerConfig;
  @NonNull public final NativeConfigHolder nativeConfig;
  @NonNull public final InterConfigHolder interConfig;
  @NonNull public final RewardedConfigProvider rewardedConfig;
  @NonNull public final AppOpenConfigProvider appOpenConfig;

  public OptimizerConfigImpl(
      @NonNull Context context,
      @NonNull SessionTracker sessionTracker,
      @NonNull String url,
      @NonNull String assetPath) {
    this.context = context;
    this.url = url;
    this.assetPath = assetPath;

    loaderRef = new WeakReference<>(null);

    // The providers must exist before initCache runs, because the loader's constructor reads each
    // provider's config type and deserializer to build its Gson.
    globalConfig = new GlobalConfigProvider(this);
    bannerConfig = new BannerConfigProvider(this);
    nativeConfig = new NativeConfigHolder(this);
    interConfig = new InterConfigHolder(this);
    rewardedConfig = new RewardedConfigProvider(this);
    appOpenConfig = new AppOpenConfigProvider(this);

    // The cached or asset config is applied asynchronously. Until that finishes, the getters
    // return each provider's default config.
    initCache();

    // The returned Disposable is discarded, so this subscription stays active for as long as the
    // tracker's observable keeps emitting.
    sessionTracker
        .getScreenStateObservable()
        .filter(OptimizerConfigImpl::isSessionStartEvent)
        .doOnNext(this::onSessionStart)
        .subscribe();
  }

  private void loadCachedOrAsset(OptimizerConfigLoader loader) throws Exception {
    loader.loadCachedOrAsset(assetPath);
  }

  /**
   * Only this one event code counts as a session start. Every other screen-state event is dropped
   * by the filter in the constructor.
   */
  public static boolean isSessionStartEvent(Integer event) throws Exception {
    return event.intValue() == 101;
  }

  private void onSessionStart(Integer event) throws Exception {
    reloadFromNetwork();
  }

  private void fetchFromNetwork(OptimizerConfigLoader loader) throws Exception {
    loader.fetchRemote(url);
  }

  // ---------------------------------- Getters part --------------------------------------//

  @NonNull
  @Override
  public NativeConfig getNativeConfig() {
    return nativeConfig;
  }

  @NonNull
  @Override
  public GlobalConfig getGlobalConfig() {
    return globalConfig;
  }

  /** Переопредляем проверку устройства */
  @Override
  public boolean isTablet() {
    // Reads the boolean resource on every call instead of caching it.
    // RewardedConfigProvider.getKey calls this each time to choose between the phone and tablet
    // keys.
    return context.getResources().getBoolean(AdvertiserResIds.is_tablet);
  }

  @NonNull
  @Override
  public BannerConfig getBannerConfig() {
    return bannerConfig;
  }

  @NonNull
  @Override
  public InterConfig getInterConfig() {
    return interConfig;
  }

  @NonNull
  @Override
  public AppOpenConfigProvider getAppOpenConfig() {
    return appOpenConfig;
  }

  @NonNull
  @Override
  public RewardedConfigSpec getRewardedConfig() {
    return rewardedConfig;
  }

  // ---------------------------------- Loader part ---------------------------------------//

  public static void runSafely(Action action, io.reactivex.CompletableEmitter emitter) throws Exception {
    // Catches Error as well as Exception, so the Completable always ends in either complete or
    // error. For example, a ConfigNotModifiedException from fetchRemote arrives here and is logged
    // as a load failure.
    try {
      action.run();
      emitter.onComplete();
    } catch (Exception | Error e) {
      emitter.onError(e);
    }
  }

  public static void logLoadSuccess(String what) throws Exception {
    OptimizerLog.logInfo(TAG, "[%s] - load successful", what);
  }

  public static void logLoadFailure(String what, Throwable t) throws Exception {
    OptimizerLog.logWarning(TAG, "[%s] - load fail: %s", what, t.getMessage());
  }

  @NonNull
  public final synchronized OptimizerConfigLoader getLoader() {
    // Synchronized so that the constructor thread and session-event callers share one loader
    // instead of each building their own.
    OptimizerConfigLoader loader = loaderRef.get();
    if (loader == null) {
      loader = new OptimizerConfigLoader(context, this);
      loaderRef = new WeakReference<>(loader);
    }
    return loader;
  }

  // load cached or embedded config on start
  public final void initCache() {
    final OptimizerConfigLoader loader = getLoader();
    loadAsync("cache", () -> loadCachedOrAsset(loader));
  }

  @SuppressLint("CheckResult")
  public final void loadAsync(String what, Action action) {
    OptimizerLog.logInfo(TAG, "[%s] - start loading", what);
    // subscribeOn moves the action onto an IO thread. There is no observeOn, so the log callbacks
    // also run there. The subscription result is ignored, which is why CheckResult is suppressed.
    Completable.create(emitter -> runSafely(action, emitter))
        .subscribeOn(Schedulers.io())
        .subscribe(
            () -> logLoadSuccess(what),
            t -> logLoadFailure(what, t)
        );
  }

  public final void reloadFromNetwork() {
    final OptimizerConfigLoader loader = getLoader();
    // No request is made within an hour of the last fetch. A 304 response also counts as a fetch,
    // because fetchRemote records the time before throwing.
    if (loader.isStale()) {
      loadAsync("network", () -> fetchFromNetwork(loader));
    } else {
      OptimizerLog.logNotice(TAG, "[network] - already loaded");
    }
  }
}
