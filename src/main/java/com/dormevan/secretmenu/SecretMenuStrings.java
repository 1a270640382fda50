/*
 * Gathers the library's string resource ids as public int constants, each holding the value of the
 * same-named R.string field.
 */
package com.dormevan.secretmenu;

public final class SecretMenuStrings {

    public static final int cancel = R.string.cancel;
    public static final int secret_menu_floating_button_content_description =
            R.string.secret_menu_floating_button_content_description;
    public static final int app_info_item = R.string.app_info_item;

    public static final int device_info_item = R.string.device_info_item;

}
