/*
 * Lists six premium states, each bound by its annotation to the string name used in JSON.
 */
package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

public enum PremiumConfiguration {
	@SerializedName("free")FREE,
	@SerializedName("paid")PAID,
	@SerializedName("premium")PREMIUM,
	@SerializedName("premium_hacked")FREE_HACKED,
	@SerializedName("paid_hacked")PAID_HACKED,
	@SerializedName("migrated_from_paid")MIGRATED_FROM_PAID
}
