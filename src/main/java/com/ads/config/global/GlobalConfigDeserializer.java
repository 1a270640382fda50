/*
 * Builds a GlobalConfigImpl from a JSON object, copying only the keys that are present, so missing
 * ones keep the builder defaults: location and viewability true, consent false, strings null. The
 * three flags are true only for integer value 1, and "amazon_bidding_app_key" and "store_url" are
 * copied as strings.
 */
package com.ads.config.global;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class GlobalConfigDeserializer implements JsonDeserializer<GlobalConfigImpl> {

  @Override
  public GlobalConfigImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
          throws JsonParseException {
    final GlobalConfigImpl.Builder builder = new GlobalConfigImpl.Builder();
    final JsonObject jsonObject = json.getAsJsonObject();

    if (jsonObject.has("location")) {
      builder.setLocation(jsonObject.get("location").getAsInt() == 1);
    }
    // Viewability is stored on the config even though GlobalConfig has no getter for it.
    if (jsonObject.has("viewability")) {
      builder.setViewability(jsonObject.get("viewability").getAsInt() == 1);
    }
    if (jsonObject.has("should_show_consent")) {
      builder.setShouldShowConsent(jsonObject.get("should_show_consent").getAsInt() == 1);
    }
    if (jsonObject.has("amazon_bidding_app_key")) {
      builder.setAmazonBiddingAppKey(jsonObject.get("amazon_bidding_app_key").getAsString());
    }
    if (jsonObject.has("store_url")) {
      builder.setStoreUrl(jsonObject.get("store_url").getAsString());
    }
    return builder.build();
  }
}
