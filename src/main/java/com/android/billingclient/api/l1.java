/*
 * Constructor accepts two booleans and a k1 value and keeps none.
 */
package com.android.billingclient.api;

public final class l1 {
    public l1(boolean firstFlag, boolean secondFlag, k1 params) {
    }
}
