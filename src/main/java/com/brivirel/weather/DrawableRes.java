/*
 * Gathers drawable resource ids as int constants under fixed names. The first two groups are
 * literal numbers. As compile-time constants, they are copied into any class that reads them when
 * that class is compiled. The weather symbols are read from R.drawable of this package, and their
 * day and night forms have linked numbers.
 */
package com.brivirel.weather;

/**
 * Drawable resource ids
 */
public final class DrawableRes {

  /**
   * Literal ids: unlike the R.drawable references below, they do not follow changes to the
   * generated resource table.
   */
  public static final int common_full_open_on_phone = 2131231021;
  /**
   * Sign-in button ids come in icon and text forms. Each form has dark and light ids, each with
   * focused, normal and normal_background variants, plus one disabled id with no dark or light
   * split.
   */
  public static final int common_google_signin_btn_icon_dark = 2131231022;
  public static final int common_google_signin_btn_icon_dark_focused = 2131231023;
  public static final int common_google_signin_btn_icon_dark_normal = 2131231024;
  public static final int common_google_signin_btn_icon_dark_normal_background = 2131231025;
  public static final int common_google_signin_btn_icon_disabled = 2131231026;
  public static final int common_google_signin_btn_icon_light = 2131231027;
  public static final int common_google_signin_btn_icon_light_focused = 2131231028;
  public static final int common_google_signin_btn_icon_light_normal = 2131231029;
  public static final int common_google_signin_btn_icon_light_normal_background = 2131231030;
  public static final int common_google_signin_btn_text_dark = 2131231031;
  public static final int common_google_signin_btn_text_dark_focused = 2131231032;
  public static final int common_google_signin_btn_text_dark_normal = 2131231033;
  public static final int common_google_signin_btn_text_dark_normal_background = 2131231034;
  public static final int common_google_signin_btn_text_disabled = 2131231035;
  public static final int common_google_signin_btn_text_light = 2131231036;
  public static final int common_google_signin_btn_text_light_focused = 2131231037;
  public static final int common_google_signin_btn_text_light_normal = 2131231038;
  public static final int common_google_signin_btn_text_light_normal_background = 2131231039;
  /**
   * Literal ids that sit between the sign-in and notification groups; their numbers lie well above
   * the sign-in range, so the groups do not form one run.
   */
  public static final int googleg_disabled_color_18 = 2131231138;
  public static final int googleg_standard_color_18 = 2131231139;
  /**
   * Also literals; the numbers are not contiguous, so an id cannot be worked out from its
   * neighbour.
   */
  public static final int notification_action_background = 2131231306;
  /**
   * The background ids run one apart from 2131231307 to 2131231312, in the same order as their
   * names.
   */
  public static final int notification_bg = 2131231307;
  public static final int notification_bg_low = 2131231308;
  public static final int notification_bg_low_normal = 2131231309;
  public static final int notification_bg_low_pressed = 2131231310;
  public static final int notification_bg_normal = 2131231311;
  public static final int notification_bg_normal_pressed = 2131231312;
  public static final int notification_icon_background = 2131231313;
  /**
   * No constant holds 2131231314, the number between notification_icon_background and
   * notification_template_icon_bg.
   */
  public static final int notification_template_icon_bg = 2131231315;
  public static final int notification_template_icon_low_bg = 2131231316;
  public static final int notification_tile_bg = 2131231317;
  public static final int notify_panel_notification_icon_bg = 2131231318;

  /**
   * These follow the generated R.drawable ids and change along with the build's resources. Symbol
   * numbers skip values such as 0005, 0014 and 0015; only the numbers listed have a constant.
   */
  public static final int wsymbol_0001_sunny = R.drawable.wsymbol_0001_sunny;
  /**
   * Day symbols 0001 to 0007 have no constant for 0005.
   */
  public static final int wsymbol_0002_sunny_intervals = R.drawable.wsymbol_0002_sunny_intervals;
  public static final int wsymbol_0003_white_cloud = R.drawable.wsymbol_0003_white_cloud;
  public static final int wsymbol_0004_black_low_cloud = R.drawable.wsymbol_0004_black_low_cloud;
  /**
   * Mist and fog are day-only here: no night constant pairs with 0006 or 0007.
   */
  public static final int wsymbol_0006_mist = R.drawable.wsymbol_0006_mist;
  public static final int wsymbol_0007_fog = R.drawable.wsymbol_0007_fog;
  /**
   * Clear sky night is 0008, not 0001 plus 16; 0017 is already the cloudy with light rain symbol.
   */
  public static final int wsymbol_0008_clear_sky_night = R.drawable.wsymbol_0008_clear_sky_night;
  /**
   * Showers 0009 to 0013 each pair with a night constant 16 higher, 0025 to 0029.
   */
  public static final int wsymbol_0009_light_rain_showers = R.drawable.wsymbol_0009_light_rain_showers;
  public static final int wsymbol_0010_heavy_rain_showers = R.drawable.wsymbol_0010_heavy_rain_showers;
  public static final int wsymbol_0011_light_snow_showers = R.drawable.wsymbol_0011_light_snow_showers;
  public static final int wsymbol_0012_heavy_snow_showers = R.drawable.wsymbol_0012_heavy_snow_showers;
  public static final int wsymbol_0013_sleet_showers = R.drawable.wsymbol_0013_sleet_showers;
  /**
   * 0014 and 0015 are absent, and so are 0030 and 0031, which are 16 higher.
   */
  public static final int wsymbol_0016_thundery_showers = R.drawable.wsymbol_0016_thundery_showers;
  /**
   * 0017 to 0021 pair with 0033 to 0037 below.
   */
  public static final int wsymbol_0017_cloudy_with_light_rain = R.drawable.wsymbol_0017_cloudy_with_light_rain;
  public static final int wsymbol_0018_cloudy_with_heavy_rain = R.drawable.wsymbol_0018_cloudy_with_heavy_rain;
  public static final int wsymbol_0019_cloudy_with_light_snow = R.drawable.wsymbol_0019_cloudy_with_light_snow;
  public static final int wsymbol_0020_cloudy_with_heavy_snow = R.drawable.wsymbol_0020_cloudy_with_heavy_snow;
  public static final int wsymbol_0021_cloudy_with_sleet = R.drawable.wsymbol_0021_cloudy_with_sleet;
  /**
   * 0022 and 0023 have no constant, and neither do 0038 and 0039.
   */
  public static final int wsymbol_0024_thunderstorms = R.drawable.wsymbol_0024_thunderstorms;
  /**
   * Night variants carry the day symbol's number plus 16, e.g. 0009 light rain showers and 0025
   * light rain showers night, or 0024 thunderstorms and 0040 thunderstorms night.
   */
  public static final int wsymbol_0025_light_rain_showers_night = R.drawable.wsymbol_0025_light_rain_showers_night;
  /**
   * 0026 is 0010 plus 16, the heavy rain showers at night; the next three follow 0011 to 0013 in
   * the same way.
   */
  public static final int wsymbol_0026_heavy_rain_showers_night = R.drawable.wsymbol_0026_heavy_rain_showers_night;
  public static final int wsymbol_0027_light_snow_showers_night = R.drawable.wsymbol_0027_light_snow_showers_night;
  public static final int wsymbol_0028_heavy_snow_showers_night = R.drawable.wsymbol_0028_heavy_snow_showers_night;
  public static final int wsymbol_0029_sleet_showers_night = R.drawable.wsymbol_0029_sleet_showers_night;
  public static final int wsymbol_0032_thundery_showers_night = R.drawable.wsymbol_0032_thundery_showers_night;
  /**
   * 0033 to 0037 are the cloudy day symbols 0017 to 0021 plus 16, in the same order: light rain,
   * heavy rain, light snow, heavy snow and sleet.
   */
  public static final int wsymbol_0033_cloudy_with_light_rain_night = R.drawable.wsymbol_0033_cloudy_with_light_rain_night;
  public static final int wsymbol_0034_cloudy_with_heavy_rain_night = R.drawable.wsymbol_0034_cloudy_with_heavy_rain_night;
  public static final int wsymbol_0035_cloudy_with_light_snow_night = R.drawable.wsymbol_0035_cloudy_with_light_snow_night;
  public static final int wsymbol_0036_cloudy_with_heavy_snow_night = R.drawable.wsymbol_0036_cloudy_with_heavy_snow_night;
  public static final int wsymbol_0037_cloudy_with_sleet_night = R.drawable.wsymbol_0037_cloudy_with_sleet_night;
  /**
   * Each day constant from 0009 to 0024 has its night constant 16 higher, twelve pairs in all; the
   * day constants from 0001 to 0007 have no such partner.
   */
  public static final int wsymbol_0040_thunderstorms_night = R.drawable.wsymbol_0040_thunderstorms_night;
}
