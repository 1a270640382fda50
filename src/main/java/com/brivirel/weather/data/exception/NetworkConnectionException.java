/*
 * Reports a network input/output failure, with the shared error-title string as the title and a
 * separate I/O error string as the message.
 */
package com.brivirel.weather.data.exception;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.WeatherApp;

public class NetworkConnectionException extends FormattedException {
  public NetworkConnectionException() {
    super(WeatherApp.getContext().getString(StringRes.dialog_error_title),
        WeatherApp.getContext().getString(StringRes.dialog_error_io_error));
  }
}
