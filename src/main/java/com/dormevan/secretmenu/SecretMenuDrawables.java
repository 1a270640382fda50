package com.dormevan.secretmenu;

/**
 * This class contains resource identifiers to all drawables in the library
 */
public final class SecretMenuDrawables {

    public static final int baseline_settings_24 = R.drawable.baseline_settings_24;

    /**
     * Each constant holds the same identifier as its R.drawable field.
     */
    public static final int ic_secret_menu_floating_button = R.drawable.ic_secret_menu_floating_button;
}
