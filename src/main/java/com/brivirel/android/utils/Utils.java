/*
 * An empty final class with no members.
 */
package com.brivirel.android.utils;

public final class Utils {
}
