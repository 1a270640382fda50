/*
 * Checked exception with no message or cause, so callers must declare or catch it.
 */
package com.brivirel.myclockfree.exception;

public class NoInternetConnectionException extends Exception {
    public NoInternetConnectionException() {
    }
}
