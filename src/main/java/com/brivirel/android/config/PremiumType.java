/*
 * The three premium kinds, each with its JSON name.
 */
package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

public enum PremiumType {

	@SerializedName("subscription_only") SUBSCRIPTION_ONLY,

	@SerializedName("inapp_only") INAPP_ONLY,

	@SerializedName("full") FULL

}
