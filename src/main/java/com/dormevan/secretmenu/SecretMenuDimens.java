package com.dormevan.secretmenu;

/**
 * This class contains resource identifiers to all dimens in the library
 */
public final class SecretMenuDimens {

    /**
     * Holds the same value as R.dimen.secret_menu_floating_button_elevation, exposed as a public
     * constant.
     */
    public static final int secret_menu_floating_button_elevation =
            R.dimen.secret_menu_floating_button_elevation;
}
