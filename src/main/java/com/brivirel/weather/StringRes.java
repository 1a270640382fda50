/*
 * Collects Android string resource ids as int constants in one class, so display code can refer to
 * them through StringRes. The first block holds ids written as integer literals, and every later
 * block copies the R.string field of the same name. Nothing here is computed or changed at
 * runtime.
 */
package com.brivirel.weather;

/**
 * String resource ids
 */
public final class StringRes {

  /**
   * From here to no_results the values are integer literals, not R.string references. As constant
   * expressions they are inlined into each class that reads them and keep these exact numbers
   * whatever ids the resource build assigns.
   */
  public static final int AM = 2132017152;
  public static final int PM = 2132017154;
  public static final int action_ok = 2132017182;
  /**
   * Ids prefixed common_google_play_services_ come in button, text and title triplets for the
   * enable, install and update cases, plus single ids for the notification, unknown issue,
   * unsupported, updating and wear wording.
   */
  public static final int common_google_play_services_enable_button = 2132017329;
  public static final int common_google_play_services_enable_text = 2132017330;
  public static final int common_google_play_services_enable_title = 2132017331;
  public static final int common_google_play_services_install_button = 2132017332;
  public static final int common_google_play_services_install_text = 2132017333;
  public static final int common_google_play_services_install_title = 2132017334;
  public static final int common_google_play_services_notification_channel_name = 2132017335;
  public static final int common_google_play_services_notification_ticker = 2132017336;
  public static final int common_google_play_services_unknown_issue = 2132017337;
  public static final int common_google_play_services_unsupported_text = 2132017338;
  public static final int common_google_play_services_update_button = 2132017339;
  public static final int common_google_play_services_update_text = 2132017340;
  public static final int common_google_play_services_update_title = 2132017341;
  public static final int common_google_play_services_updating_text = 2132017342;
  public static final int common_google_play_services_wear_update_text = 2132017343;
  public static final int common_open_on_phone = 2132017344;
  public static final int common_signin_button_text = 2132017345;
  public static final int common_signin_button_text_long = 2132017346;
  /**
   * These two literals lie outside the consecutive run above, so the ids are not contiguous and
   * none can be derived from another by an offset.
   */
  public static final int dialog_error_unable_to_detect = 2132017378;
  public static final int no_results = 2132017820;


  /**
   * From here on each constant aliases the R.string field of the same name, so its value is
   * whatever id the resource build assigns. Renaming or removing that string resource stops this
   * class from compiling.
   */
  public static final int now = R.string.now;
  public static final int min = R.string.min;
  public static final int max = R.string.max;
  public static final int low = R.string.low;
  public static final int high = R.string.high;
  public static final int sunrise = R.string.sunrise;
  public static final int sunset = R.string.sunset;
  public static final int moonrise = R.string.moonrise;
  public static final int moonset = R.string.moonset;
  public static final int wind = R.string.wind;
  public static final int wind_chill = R.string.wind_chill;
  public static final int feels_like = R.string.feels_like;
  public static final int humidity = R.string.humidity;
  public static final int pressure = R.string.pressure;
  public static final int dew_point = R.string.dew_point;
  public static final int visibility = R.string.visibility;
  public static final int precipitation = R.string.precipitation;
  public static final int precipitation_chance = R.string.precipitation_chance;
  public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
  /**
   * From sunrise to moonset most labels have three name variants: the plain id above, a _short id
   * and a _shorter id. Labels such as min, max, low, high, wind and feels_like have only the plain
   * id.
   */
  public static final int sunrise_short = R.string.sunrise_short;
  public static final int sunrise_shorter = R.string.sunrise_shorter;
  public static final int sunset_short = R.string.sunset_short;
  public static final int sunset_shorter = R.string.sunset_shorter;
  public static final int wind_chill_short = R.string.wind_chill_short;
  public static final int wind_chill_shorter = R.string.wind_chill_shorter;
  public static final int dew_point_short = R.string.dew_point_short;
  public static final int dew_point_shorter = R.string.dew_point_shorter;
  public static final int humidity_short = R.string.humidity_short;
  public static final int humidity_shorter = R.string.humidity_shorter;
  public static final int pressure_short = R.string.pressure_short;
  public static final int pressure_shorter = R.string.pressure_shorter;
  public static final int visibility_short = R.string.visibility_short;
  public static final int visibility_shorter = R.string.visibility_shorter;
  public static final int precipitation_short = R.string.precipitation_short;
  public static final int precipitation_shorter = R.string.precipitation_shorter;
  public static final int precipitation_chance_short = R.string.precipitation_chance_short;
  public static final int precipitation_chance_shorter = R.string.precipitation_chance_shorter;
  public static final int moonrise_short = R.string.moonrise_short;
  public static final int moonrise_shorter = R.string.moonrise_shorter;
  public static final int moonset_short = R.string.moonset_short;
  public static final int moonset_shorter = R.string.moonset_shorter;
  /**
   * today has a _short variant but no _shorter one, unlike the labels above.
   */
  public static final int today_short = R.string.today_short;
  public static final int today = R.string.today;


  /**
   * Unit ids are grouped by measured quantity, and each unit has a _symbol id and a _title id.
   * This block holds the fahrenheit and celsius pair.
   */
  public static final int fahrenheit_symbol = R.string.fahrenheit_symbol;
  public static final int celsius_symbol = R.string.celsius_symbol;
  public static final int fahrenheit_title = R.string.fahrenheit_title;
  public static final int celsius_title = R.string.celsius_title;

  /**
   * Distance units, kilometers and miles, each with a symbol and a title.
   */
  public static final int kilometers_symbol = R.string.kilometers_symbol;
  public static final int miles_symbol = R.string.miles_symbol;
  public static final int miles_title = R.string.miles_title;
  public static final int kilometers_title = R.string.kilometers_title;

  /**
   * All five speed _symbol ids come before the _title ids. The order inside a block carries no
   * meaning, since every constant is read by name.
   */
  public static final int kilometers_per_hour_symbol = R.string.kilometers_per_hour_symbol;
  public static final int knots_symbol = R.string.knots_symbol;
  public static final int meter_per_second_symbol = R.string.meter_per_second_symbol;
  public static final int beaufort_symbol = R.string.beaufort_symbol;
  public static final int miles_per_hour_symbol = R.string.miles_per_hour_symbol;
  public static final int miles_per_hour_title = R.string.miles_per_hour_title;
  public static final int kilometers_per_hour_title = R.string.kilometers_per_hour_title;
  public static final int meter_per_second_title = R.string.meter_per_second_title;
  public static final int knots_title = R.string.knots_title;
  public static final int beaufort_title = R.string.beaufort_title;

  /**
   * percent has a _symbol id only, with no _title counterpart.
   */
  public static final int percent_symbol = R.string.percent_symbol;

  /**
   * Pressure units: mm of mercury, mbar, inches of mercury and kilopascal, again as symbol and
   * title pairs.
   */
  public static final int mm_of_mercury_symbol = R.string.mm_of_mercury_symbol;
  public static final int mbar_symbol = R.string.mbar_symbol;
  public static final int inches_of_mercury_symbol = R.string.inches_of_mercury_symbol;
  public static final int kilopascal_symbol = R.string.kilopascal_symbol;
  public static final int mm_of_mercury_title = R.string.mm_of_mercury_title;
  public static final int inches_of_mercury_title = R.string.inches_of_mercury_title;
  public static final int mbar_title = R.string.mbar_title;
  public static final int kilopascal_title = R.string.kilopascal_title;

  /**
   * Millimeters and inches form their own block, apart from the kilometers and miles distance
   * block above.
   */
  public static final int millimeters_symbol = R.string.millimeters_symbol;
  public static final int inches_symbol = R.string.inches_symbol;
  public static final int millimeters_title = R.string.millimeters_title;
  public static final int inches_title = R.string.inches_title;


  /**
   * Two numbered dateFormat ids, aliased like the rest. The format text lives in the string
   * resources, not in this class.
   */
  public static final int ws_twc_dateFormat1 = R.string.ws_twc_dateFormat1;
  public static final int ws_twc_dateFormat2 = R.string.ws_twc_dateFormat2;


  /**
   * Error dialog ids, the title and the I/O error message, next to the literal
   * dialog_error_unable_to_detect in the first block.
   */
  public static final int dialog_error_title = R.string.dialog_error_title;
  public static final int dialog_error_io_error = R.string.dialog_error_io_error;
}
