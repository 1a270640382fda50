/*
 * Holds settings read from JSON: a server URL, a key pair, an update flag, an attribution token
 * and a list of processor names. The annotations name the keys that
 * TransactionManagerConfig$TypeAdapter matches by hand. Fields are package-private so that adapter
 * can assign them without setters.
 */
package com.brivirel.android.config;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionManagerConfig {

	@SerializedName("server_url")
	String serverUrl;
	@SerializedName("api_key")
	String apiKey;
	@SerializedName("api_secret_key")
	String apiSecretKey;
	/**
	 * Primitive, so an absent key leaves it false rather than null.
	 */
	@SerializedName("need_update_status")
	boolean needUpdateStatus;
	@SerializedName("adjust_purchase_attribution_token")
	String adjustPurchaseAttributionToken;
	@SerializedName("trackable_processors")
	List<String> trackableProcessors;

	@Nullable
	public String getAdjustPurchaseAttributionToken() {
		return adjustPurchaseAttributionToken;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getApiSecretKey() {
		return apiSecretKey;
	}

	public boolean getNeedUpdateStatus() {
		return needUpdateStatus;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * Null when trackable_processors was absent, so check before iterating.
	 */
	@Nullable
	public List<String> getTrackableProcessors() {
		return trackableProcessors;
	}

	public void setAdjustPurchaseAttributionToken(String adjustPurchaseAttributionToken) {
		this.adjustPurchaseAttributionToken = adjustPurchaseAttributionToken;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setApiSecretKey(String apiSecretKey) {
		this.apiSecretKey = apiSecretKey;
	}

	public void setNeedUpdateStatus(boolean needUpdateStatus) {
		this.needUpdateStatus = needUpdateStatus;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/**
	 * The list is stored as given, not copied, so later changes the caller makes to it show
	 * through here.
	 */
	public void setTrackableProcessors(List<String> trackableProcessors) {
		this.trackableProcessors = trackableProcessors;
	}
}
