/*
 * Holds app-wide ad settings that are not tied to one ad unit: location and consent flags, an
 * Amazon bidding app key, a store URL, redirect options and a list of events to report. The
 * constructor is private, so instances come from the nested Builder, whose setters write into the
 * instance that build returns. Only location, viewability, consent, app key and store URL have
 * setters. The other fields keep their initial values, which still count in equals, hashCode and
 * toString.
 */
package com.ads.config.global;

import androidx.annotation.Nullable;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

public class GlobalConfigImpl implements GlobalConfig {

  private boolean location = true;
  private boolean viewability = true;
  private boolean preventAutoRedirect = false;
  private long preventAutoRedirectDelay = 10000;
  private boolean autoRedirectWebViewData = false;
  private boolean shouldShowConsent = false;
  @Nullable
  private String amazonBiddingAppKey;
  @Nullable
  private String storeUrl;
  /**
   * Arrays.asList gives a fixed-size list, so calling add or remove on it throws
   * UnsupportedOperationException. Its order matters, because list equality compares elements
   * position by position.
   */
  private List<ReportableEvent> reportableEvents = Arrays.asList(ReportableEvent.IMPRESSION,
      ReportableEvent.CLICK, ReportableEvent.ILRD);

  private GlobalConfigImpl() {
  }

  @Override
  public boolean shouldShowConsent() {
    return shouldShowConsent;
  }

  @Override
  public boolean isLocation() {
    return location;
  }

  @Override
  public @Nullable String getAmazonBiddingAppKey() {
    return amazonBiddingAppKey;
  }

  @Override
  public @Nullable String getStoreUrl() {
    return storeUrl;
  }

  @Override
  public Observable<Integer> observeChanges() {
    return null;
  }

  /**
   * Every field takes part; storeUrl goes through Objects.equals, which treats two nulls as equal.
   */
  @Override
  public boolean equals(Object o) {
      if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GlobalConfigImpl that = (GlobalConfigImpl) o;

    if (location != that.location) return false;
    if (viewability != that.viewability) return false;
    if (preventAutoRedirect != that.preventAutoRedirect) return false;
    if (preventAutoRedirectDelay != that.preventAutoRedirectDelay) return false;
    if (autoRedirectWebViewData != that.autoRedirectWebViewData) return false;
    if (shouldShowConsent != that.shouldShowConsent) return false;
    if (!java.util.Objects.equals(storeUrl, that.storeUrl)) return false;
    if (!reportableEvents.equals(that.reportableEvents)) return false;
    return amazonBiddingAppKey != null ? amazonBiddingAppKey.equals(that.amazonBiddingAppKey)
        : that.amazonBiddingAppKey == null;
  }

  @Override
  public int hashCode() {
    int result = (location ? 1 : 0);
    result = 31 * result + (viewability ? 1 : 0);
    result = 31 * result + (preventAutoRedirect ? 1 : 0);
    // Folds the 64-bit delay into an int by XORing its high half onto its low half; for 10000 the
    // high half is 0, so 10000 is added unchanged.
    result = 31 * result + (int) (preventAutoRedirectDelay ^ (preventAutoRedirectDelay >>> 32));
    result = 31 * result + (autoRedirectWebViewData ? 1 : 0);
    result = 31 * result + (shouldShowConsent ? 1 : 0);
    result = 31 * result + (amazonBiddingAppKey != null ? amazonBiddingAppKey.hashCode() : 0);
    result = 31 * result + (storeUrl != null ? storeUrl.hashCode() : 0);
    result = 31 * result + reportableEvents.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // A null string prints as 'null' inside the quotes; the list prints through its own toString,
    // which gives [IMPRESSION, CLICK, ILRD] for the default.
    return "GlobalConfigImpl{" +
        "location=" + location +
        ", viewability=" + viewability +
        ", preventAutoRedirect=" + preventAutoRedirect +
        ", preventAutoRedirectDelay=" + preventAutoRedirectDelay +
        ", autoRedirectWebViewData=" + autoRedirectWebViewData +
        ", shouldShowConsent=" + shouldShowConsent +
        ", amazonBiddingAppKey='" + amazonBiddingAppKey + '\'' +
        ", storeUrl='" + storeUrl + '\'' +
        ", reportableEvent='" + reportableEvents + '\'' +
        '}';
  }

  public static class Builder {
    GlobalConfigImpl config;

    public Builder() {
      this.config = new GlobalConfigImpl();
    }

    public GlobalConfigImpl build() {
      return config;
    }

    public Builder setLocation(boolean location) {
      config.location = location;
      return this;
    }

    public Builder setViewability(boolean viewability) {
      config.viewability = viewability;
      return this;
    }

    public Builder setShouldShowConsent(boolean shouldShowConsent) {
      config.shouldShowConsent = shouldShowConsent;
      return this;
    }

    public Builder setAmazonBiddingAppKey(String amazonBiddingAppKey) {
      config.amazonBiddingAppKey = amazonBiddingAppKey;
      return this;
    }

    public Builder setStoreUrl(String storeUrl) {
      config.storeUrl = storeUrl;
      return this;
    }
  }
}
