/*
 * Base exception that carries a dialog title next to the normal message text.
 */
package com.brivirel.weather.data.exception;

public class FormattedException extends Exception {
  /**
   * Stays null when the no-argument constructor is used.
   */
  public String title;

  public FormattedException() {
    super();
  }

  public FormattedException(String title, String text) {
    super(text);
    this.title = title;
  }
}
