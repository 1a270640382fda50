/*
 * Holds four int identifiers for a dialog's title, message and two buttons.
 */
package com.dormevan.forceupdater;

public final class ForceUpdaterStrings {
    public static final int force_updater_dialog_button_cancel;
    public static final int force_updater_dialog_button_update;
    public static final int force_updater_dialog_message;
    public static final int force_updater_dialog_title;

    static {
        force_updater_dialog_button_cancel = 2132017488;
        force_updater_dialog_button_update = 2132017489;
        force_updater_dialog_message = 2132017490;
        force_updater_dialog_title = 2132017491;
    }
}
