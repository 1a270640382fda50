/*
 * Holds int identifiers named for privacy banner and settings entries, calendar durations,
 * retention and tracker descriptions. Most are given inline and so are compile-time constants,
 * which javac copies into any class that reads them. The five tracker descriptions are assigned in
 * the static block instead, so readers fetch them at run time and they cannot serve as switch case
 * labels.
 */
package com.dormevan.legal;

public final class LegalStrings {
    /**
     * Inline initializers make these constant variables, so changing a value here means
     * recompiling every class that uses it, since the number was copied in.
     */
    public static final int calendar_n_years = 2132017286;
    public static final int calendar_up_to_n_months = 2132017287;
    public static final int calendar_up_to_n_years = 2132017288;
    public static final int privacy_banner_accept_and_continue = 2132017939;
    public static final int privacy_banner_customize = 2132017940;
    public static final int privacy_banner_description = 2132017941;
    public static final int privacy_banner_description_with_profiling = 2132017942;
    public static final int privacy_banner_description_with_profiling_refuse_button_present = 2132017943;
    public static final int privacy_banner_refuse = 2132017944;
    public static final int privacy_banner_title = 2132017945;
    public static final int privacy_settings_accept = 2132017948;
    public static final int privacy_settings_analytics_subtitle = 2132017949;
    public static final int privacy_settings_analytics_title = 2132017950;
    public static final int privacy_settings_close = 2132017951;
    public static final int privacy_settings_deny = 2132017952;
    public static final int privacy_settings_description = 2132017953;
    public static final int privacy_settings_profiling_subtitle = 2132017954;
    public static final int privacy_settings_profiling_title = 2132017955;
    public static final int privacy_settings_retention = 2132017956;
    public static final int privacy_settings_technical_subtitle = 2132017957;
    public static final int privacy_settings_technical_title = 2132017958;
    public static final int privacy_settings_third_party_pp = 2132017959;
    public static final int privacy_settings_title = 2132017960;
    public static final int retention_third_party = 2132017976;
    /**
     * This blank final has no initializer here and gets its value once in the static block below;
     * Java rejects a second assignment.
     */
    public static final int trackers_analytics_firebase_description;
    public static final int trackers_privacy_policy_link_label = 2132018141;
    public static final int trackers_profiling_adjust_description;
    public static final int trackers_profiling_bsp_description;
    public static final int trackers_profiling_firebase_description;
    public static final int trackers_profiling_generic_description;

    static {
        trackers_analytics_firebase_description = 2132018140;
        trackers_profiling_adjust_description = 2132018142;
        trackers_profiling_bsp_description = 2132018143;
        trackers_profiling_firebase_description = 2132018144;
        trackers_profiling_generic_description = 2132018145;
    }
}
