/*
 * Four store vendor constants, UNKNOWN among them as its own value.
 */
package com.brivirel.myclockfree.support;

public enum StoreVendor {
	AMAZON, SAMSUNG, HTC, UNKNOWN
}
