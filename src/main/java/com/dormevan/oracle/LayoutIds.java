/*
 * Copies four layout resource IDs from the generated R class into public int constants that keep
 * the same names.
 */
package com.dormevan.oracle;

public final class LayoutIds {
    public static final int drop_down_alert_dialog = R.layout.drop_down_alert_dialog;
    public static final int drop_down_item = R.layout.drop_down_item;
    public static final int edit_text_alert_dialog = R.layout.edit_text_alert_dialog;
    public static final int empty_activity = R.layout.empty_activity;
}
