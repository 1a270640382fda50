/*
 * Loads ad config JSON from a remote URL, a SharedPreferences cache or a bundled asset, and pushes
 * it into the owner's providers. Every path goes through parseAndApply. That method checks that
 * the text parses and passes the validator, then deserializes the root into the global config and
 * each present sub-object into its provider, using a Gson built from the providers' own
 * deserializers. fetchRemote sends the stored ETag for a conditional request and records
 * lastFetchTime, which isStale compares against one hour of uptime. The three loading entry points
 * are synchronized on the loader, so a cache load and a network fetch never apply configs at the
 * same time.
 */
package com.ads.config.optimizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.ads.config.ConfigNotModifiedException;
import com.ads.web.WebClientUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivirel.ads.OptimizerLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OptimizerConfigLoader {

  private static final String TAG = OptimizerConfigImpl.TAG;

  /**
   * OPTI_CACHE and OPTI_ETAG are written together, and only after a network config has been
   * applied. OPTI_ACTIVE_CONFIG is written after any successful apply, whatever its source.
   */
  private static final String OPTI_CACHE = "opti_cache";
  private static final String OPTI_ETAG = "opti_etag";
  private static final String OPTI_ACTIVE_CONFIG = "opti_active";

  private static final long REFRESH_INTERVAL_MS = TimeUnit.HOURS.toMillis(1L);

  public final AssetManager assets;
  public final ConfigValidator validator;
  public final SharedPreferences prefs;
  public final Gson gson;
  public final OptimizerConfigImpl owner;
  /**
   * Value of SystemClock.uptimeMillis at the last network response. Zero means this loader
   * instance has never fetched.
   */
  public long lastFetchTime;

  public OptimizerConfigLoader(Context context, OptimizerConfigImpl owner) {
    assets = context.getAssets();
    validator = new ConfigValidator(assets);
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
    this.owner = owner;
    // Gson with a deserializer for every config type.
    gson =
        new GsonBuilder()
            .registerTypeAdapter(
                owner.globalConfig.getConfigType(), owner.globalConfig.createDeserializer())
            .registerTypeAdapter(
                owner.bannerConfig.getConfigType(), owner.bannerConfig.createDeserializer())
            .registerTypeAdapter(
                owner.nativeConfig.getConfigType(), owner.nativeConfig.createDeserializer())
            .registerTypeAdapter(
                owner.interConfig.getConfigType(), owner.interConfig.createDeserializer())
            .registerTypeAdapter(
                owner.rewardedConfig.getConfigType(), owner.rewardedConfig.createDeserializer())
            .registerTypeAdapter(
                owner.appOpenConfig.getConfigType(), owner.appOpenConfig.createDeserializer())
            .create();
  }

  /**
   * Fetches the advertiser config from the given URL and applies it. The response body and its
   * ETag are stored in the preferences.
   *
   * @throws ConfigNotModifiedException if the server reports the config as not modified
   * @throws Exception
   */
  public synchronized void fetchRemote(String url) throws Exception {
    final OkHttpClient client = WebClientUtils.createHttpClient();
    Response res = null;
    try {

      final Request.Builder request = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK);
      String previousEtag = prefs.getString(OPTI_ETAG, null);
      if (previousEtag != null) request.addHeader("If-None-Match", previousEtag);
      final String etag;
      final String configText;

      res = client.newCall(request.build()).execute();
      etag = res.header("ETag");

      // Applies the body only if the status is not 304 and the ETag differs from the stored one.
      // For example, with "a" stored and a 200 response carrying ETag "a", the body is ignored.
      // With nothing stored, any non-304 response is applied.
      if (res.code() != HttpURLConnection.HTTP_NOT_MODIFIED &&
          (previousEtag == null || !previousEtag.equals(etag))) {
        // etag header has changed, so apply a new etag
        configText = res.body().string();
        parseAndApply(configText);
      } else {
        // etag header has NOT changed, so don't refresh any configs
        lastFetchTime = SystemClock.uptimeMillis();
        throw new ConfigNotModifiedException();
      }

      // Reached only after parseAndApply succeeds. A parse or validation error throws first and
      // leaves the cache, the ETag and lastFetchTime untouched, so the next session start tries
      // again.
      lastFetchTime = SystemClock.uptimeMillis();

      // Write the serialized config to the cache.
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(OPTI_CACHE, configText);
      editor.putString(OPTI_ETAG, etag);
      editor.apply();
    } finally {
      // Closes the response on every path, including the not-modified throw and any parse failure.
      if (res != null) res.close();
    }
  }

  public final synchronized void loadFromAsset(String path) throws Exception {
    InputStream is = assets.open(path);
    String configText = readStream(is);
    parseAndApply(configText);
  }

  /** Loads the cached config, falling back to the bundled asset. */
  public synchronized void loadCachedOrAsset(String path) throws Exception {
    // If the cached text fails to parse or validate, this falls back to the asset. The bad cache
    // entry is not removed, so it is tried again on the next start.
    if (prefs.contains(OPTI_CACHE)) {
      try {
        String cachedConfig = prefs.getString(OPTI_CACHE, null);
        parseAndApply(cachedConfig);
      } catch (Error | Exception cachedFailure) {
        loadFromAsset(path);
      }
    } else {
      loadFromAsset(path);
    }
  }

  /** @return true if a config was never fetched or obsoleted after {@link #REFRESH_INTERVAL_MS} */
  public boolean isStale() {
    // Example: after a fetch at uptime 1,000,000 ms, the config is still fresh at 4,600,000 ms
    // because 3,600,000 is not greater than the interval. One millisecond later it is stale.
    return lastFetchTime == 0L || REFRESH_INTERVAL_MS < (SystemClock.uptimeMillis() - lastFetchTime);
  }

  public final void parseAndApply(String configText) throws Exception {
    // validate config as JSON
    final JsonObject res = (JsonObject) new JsonParser().parse(configText);

    // validate Advertiser Config structure
    OptimizerLog.logNotice(TAG, "start advertiser config validation");
    // Validation runs on a separate org.json parse before any provider is updated, so a
    // structurally invalid config leaves all providers unchanged.
    validator.validate(new JSONObject(configText)); // throws exception
    OptimizerLog.logNotice(TAG, "advertiser config is valid");

    // Apply the config
    owner.globalConfig.updateConfig(gson.fromJson(res, owner.globalConfig.getConfigType()));
    if (res.has("banner_config")) {
      owner.bannerConfig.updateConfig(gson.fromJson(res.getAsJsonObject("banner_config"), owner.bannerConfig.getConfigType()));
    }
    if (res.has("native_config")) {
      owner.nativeConfig.updateConfig(gson.fromJson(res.getAsJsonObject("native_config"), owner.nativeConfig.getConfigType()));
    }
    if (res.has("inter_config")) {
      owner.interConfig.updateConfig(gson.fromJson(res.getAsJsonObject("inter_config"), owner.interConfig.getConfigType()));
    }
    if (res.has("rewarded_config")) {
      owner.rewardedConfig.updateConfig(gson.fromJson(res.getAsJsonObject("rewarded_config"), owner.rewardedConfig.getConfigType()));
    }
    if (res.has("app_open_config")) {
      owner.appOpenConfig.updateConfig(gson.fromJson(res.getAsJsonObject("app_open_config"), owner.appOpenConfig.getConfigType()));
    }

    // Remember the active config.
    prefs.edit().putString(OPTI_ACTIVE_CONFIG, configText).apply();
  }

  // read the input stream and return a string
  public final String readStream(InputStream is) throws Exception {
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int read;
    // Copies the stream in 1 KB chunks until read returns -1.
    while ((read = is.read(buffer)) != -1) {
      bo.write(buffer, 0, read);
    }
    is.close();
    return bo.toString("UTF-8");
  }
}
