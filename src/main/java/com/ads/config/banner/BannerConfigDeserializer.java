/*
 * Turns one banner JSON object into a BannerConfigImpl by copying each key that is present into a
 * builder. Absent keys keep the builder defaults: enabled true, Amazon off and all strings null.
 * Flags count as true only when their integer value is 1, so {"enabled":0,"phone_adunit":"x"}
 * gives a disabled config with phone ad unit "x". The nested "amazon_bidding" object goes to
 * readAmazonBidding, which fills the same builder before build runs.
 */
package com.ads.config.banner;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class BannerConfigDeserializer implements JsonDeserializer<BannerConfigImpl> {

  @Override
  public BannerConfigImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    final BannerConfigImpl.Builder builder = new BannerConfigImpl.Builder();
    final JsonObject jsonObject = json.getAsJsonObject();

    if (jsonObject.has("enabled")) {
      builder.setEnabled(jsonObject.get("enabled").getAsInt() == 1);
    }
    if (jsonObject.has("phone_adunit")) {
      builder.setPhoneAdUnit(jsonObject.get("phone_adunit").getAsString());
    }
    if (jsonObject.has("tablet_adunit")) {
      builder.setTabletAdUnit(jsonObject.get("tablet_adunit").getAsString());
    }
    if (jsonObject.has("amazon_bidding")) {
      readAmazonBidding(builder, jsonObject.getAsJsonObject("amazon_bidding"));
    }

    return builder.build();
  }

  /**
   * Reads the nested bidding object, whose own "enabled" key sets the Amazon flag, not the banner
   * flag; it writes into the builder passed in, so it must run before build.
   */
  public final void readAmazonBidding(
      BannerConfigImpl.Builder builder,
      JsonObject jsonObject
  ) throws JsonParseException {
    if (jsonObject.has("enabled")) {
      builder.setAmazonEnabled(jsonObject.get("enabled").getAsInt() == 1);
    }

    if (jsonObject.has("phone_slot")) {
      builder.setPhoneSlot(jsonObject.get("phone_slot").getAsString());
    }
    if (jsonObject.has("tablet_slot")) {
      builder.setTabletSlot(jsonObject.get("tablet_slot").getAsString());
    }
  }
}
