/*
 * Describes one row of a settings list: its type, label, two integer values and, depending on the
 * constructor, a fragment or dialog to open. launchIntent is null in every constructor here, and
 * at most one of fragment and dialog is set.
 */
package com.brivirel.myclockfree.data;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.brivirel.myclockfree.fragments.BaseFragment;
import com.brivirel.myclockfref.R;

public class SettingsItem {

    public final ItemType type;
    public final String label;
    public final int primaryValue;
    public final int secondaryValue;
    public final Intent launchIntent;
    public final BaseFragment fragment;
    public final AlertDialog dialog;

    /**
     * A row with nothing to open; fragment and dialog stay null.
     */
    public SettingsItem(ItemType type, String label, int primary, int secondary) {
        this.type = type;
        this.label = label;
        this.primaryValue = primary;
        this.secondaryValue = secondary;
        this.launchIntent = null;
        this.fragment = null;
        this.dialog = null;
    }

    public SettingsItem(ItemType type, String label, int primary, int secondary, BaseFragment fragment) {
        this.type = type;
        this.label = label;
        this.primaryValue = primary;
        this.secondaryValue = secondary;
        this.launchIntent = null;
        this.fragment = fragment;
        this.dialog = null;
    }

    public SettingsItem(ItemType type, String label, int primary, int secondary, AlertDialog dialog) {
        this.type = type;
        this.label = label;
        this.primaryValue = primary;
        this.secondaryValue = secondary;
        this.launchIntent = null;
        this.fragment = null;
        this.dialog = dialog;
    }

    public int getLayoutRes() {
        // SUB_ACTIVITY, FRAGMENT and DIALOG share the basic layout; CHECK_BOX and any other value
        // get the checkbox layout.
        switch (type) {
            case SUB_ACTIVITY:
            case FRAGMENT:
            case DIALOG:
                return R.layout.item_settings_basic;
            case CHECK_BOX:
            default:
                return R.layout.item_settings_checkbox;
        }
    }

    public enum ItemType {
        CHECK_BOX, SUB_ACTIVITY, FRAGMENT, DIALOG
    }


}
