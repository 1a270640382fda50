/*
 * Plain holder for five string settings read from JSON. Its SerializedName keys are the same ones
 * HoustonConfig$TypeAdapter matches by hand.
 */
package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

public class HoustonConfig {
	/**
	 * Fields are package-private, so the adapter in this package assigns them directly without
	 * going through the setters.
	 */
	@SerializedName("api_key")
	String apiKey;
	@SerializedName("api_secret_key")
	String apiSecretKey;
	@SerializedName("config_url")
	String configUrl;
	@SerializedName("ldtrack_adjust_event_token")
	String ldTrackAdjustEventToken;
	@SerializedName("subldtrack_adjust_event_token")
	String subldTrackAdjustEventToken;

	public String getApiKey() {
		return apiKey;
	}

	public String getApiSecretKey() {
		return apiSecretKey;
	}

	public String getConfigUrl() {
		return configUrl;
	}

	public String getLdTrackAdjustEventToken() {
		return ldTrackAdjustEventToken;
	}

	public String getSubldTrackAdjustEventToken() {
		return subldTrackAdjustEventToken;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setApiSecretKey(String apiSecretKey) {
		this.apiSecretKey = apiSecretKey;
	}

	public void setConfigUrl(String configUrl) {
		this.configUrl = configUrl;
	}

	public void setLdTrackAdjustEventToken(String ldTrackAdjustEventToken) {
		this.ldTrackAdjustEventToken = ldTrackAdjustEventToken;
	}
}
