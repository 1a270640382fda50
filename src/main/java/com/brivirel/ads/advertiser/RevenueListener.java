/*
 * Callback that trackRevenue invokes with its SDK name and revenue value.
 */
package com.brivirel.ads.advertiser;

public interface RevenueListener {
    void onRevenue(String sdk, Object value);
}
