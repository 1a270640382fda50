package com.ads.config;

import io.reactivex.Observable;

/**
 * Base of every ad config. A config is enabled unless it says otherwise; its change stream emits
 * 100 each time a new config is applied (the providers in {@link BaseAdConfig} supply it).
 */
public interface AdConfig {

  default boolean isEnabled() {
    return true;
  }

  default Observable<Integer> observeChanges() {
    return Observable.never();
  }
}
