package com.dormevan.secretmenu;

/**
 * This class contains resource identifiers to all layouts in the library
 */
public final class SecretMenuLayouts {

    public static final int secret_menu_activity = R.layout.secret_menu_activity;
    /**
     * Holds the R.layout value, not the view id in SecretMenuIds.
     */
    public static final int secret_menu_invisible_overlay = R.layout.secret_menu_invisible_overlay;

}
