package com.ads.config;

/**
 * Tells the config providers which device type's keys to serve.
 */
public interface ConfigProvider {

  boolean isTablet();
}
