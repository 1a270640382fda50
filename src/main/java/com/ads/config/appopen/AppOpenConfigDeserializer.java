package com.ads.config.appopen;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads the "app_open_config" section. Absent keys keep the defaults: enabled, no keys.
 */
class AppOpenConfigDeserializer implements JsonDeserializer<AppOpenConfigImpl> {

  @Override
  public AppOpenConfigImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    final AppOpenConfigImpl config = new AppOpenConfigImpl();
    final JsonObject obj = json.getAsJsonObject();
    // Only the integer 1 enables the app open ad.
    if (obj.has("enabled")) {
      config.enabled = obj.get("enabled").getAsInt() == 1;
    }
    if (obj.has("phone_adunit")) {
      config.phoneKey = obj.get("phone_adunit").getAsString();
    }
    if (obj.has("tablet_adunit")) {
      config.tabletKey = obj.get("tablet_adunit").getAsString();
    }
    return config;
  }
}
