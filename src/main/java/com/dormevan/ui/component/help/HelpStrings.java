package com.dormevan.ui.component.help;

import com.brivirel.myclockfref.R;

/**
 * The strings of the help screen's parts (uicomponent.help), each the R.string entry of the same
 * name.
 */
public final class HelpStrings {
    public static final int customer_support_message = R.string.customer_support_message;
    public static final int ccpa_heading = R.string.ccpa_heading;
    public static final int ccpa_content = R.string.ccpa_content;
    public static final int personalize_ad_experience = R.string.personalize_ad_experience;
    public static final int footer_content = R.string.footer_content;
}
