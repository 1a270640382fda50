package com.ads.config;

/**
 * Thrown by a remote load when the server reports that the config has not changed.
 */
public class ConfigNotModifiedException extends Exception {

  public ConfigNotModifiedException() {
    super("Config is not modified");
  }
}
