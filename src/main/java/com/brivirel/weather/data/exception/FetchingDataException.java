/*
 * Reports a generic failure to load data, using the error-title string for both the dialog title
 * and the message.
 */
package com.brivirel.weather.data.exception;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.WeatherApp;

public class FetchingDataException extends FormattedException {
  /**
   * Both strings are read from the application context, so that context must already be set up
   * when this is constructed.
   */
  public FetchingDataException() {
    super(WeatherApp.getContext().getString(StringRes.dialog_error_title),
        WeatherApp.getContext().getString(StringRes.dialog_error_title));
  }
}
