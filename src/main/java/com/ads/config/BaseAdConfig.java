package com.ads.config;

import androidx.annotation.NonNull;

import com.google.gson.JsonDeserializer;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Holds the current config of one section and tells observers when a new one is applied.
 *
 * @param <T> the parsed section type, read from JSON by {@link #createDeserializer()}
 */
public abstract class BaseAdConfig<T> implements AdConfig {

  /** Emitted on {@link #observeChanges()} when a config has been applied. */
  public static final int CONFIG_APPLIED = 100;

  @NonNull protected final String tag;
  @NonNull protected final ConfigProvider configProvider;
  @NonNull protected volatile T config;

  /** Keeps the last signal, so observers that come after a load still see it. */
  private final BehaviorSubject<Integer> changes = BehaviorSubject.create();

  public BaseAdConfig(@NonNull String tag, @NonNull ConfigProvider configProvider, @NonNull T config) {
    this.tag = tag;
    this.configProvider = configProvider;
    this.config = config;
  }

  /** The type that the deserializer is registered for. */
  @NonNull
  public Type getConfigType() {
    return config.getClass();
  }

  @NonNull
  public abstract JsonDeserializer<T> createDeserializer();

  /** Replaces the current config and signals {@link #CONFIG_APPLIED}. */
  public void updateConfig(@NonNull T config) {
    this.config = config;
    changes.onNext(CONFIG_APPLIED);
  }

  /** Signals the current config again, so observers apply it anew. */
  public void reload() {
    changes.onNext(CONFIG_APPLIED);
  }

  /** Change signals, delivered on the main thread. */
  @Override
  public Observable<Integer> observeChanges() {
    return changes.observeOn(AndroidSchedulers.mainThread());
  }
}
