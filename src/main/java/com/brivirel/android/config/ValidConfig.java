package com.brivirel.android.config;

/**
 * A config entry of a distribution block that can tell whether it holds what its module needs.
 */
public interface ValidConfig {

    boolean isValid();
}
