/*
 * Declares an empty final class that holds no fields and no methods.
 */
package com.brivirel.myclockfree.utils;

public final class AccessToken {
}
