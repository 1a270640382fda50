package com.dormevan.ui.component.help;

import com.brivirel.myclockfref.R;

/**
 * The icons of the help screen's buttons (uicomponent.help), each the R.drawable entry of the same
 * name.
 */
public final class HelpIcons {
    public static final int ic_rate = R.drawable.ic_rate;
    public static final int ic_contact = R.drawable.ic_contact;
    public static final int ic_privacy = R.drawable.ic_privacy;
}
