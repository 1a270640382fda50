/*
 * Turns a rewarded_config JSON object into a RewardedConfigImpl. Each of the three fields is
 * optional, and a missing field keeps the builder's default: enabled stays true and the keys stay
 * null.
 */
package com.ads.config.rewarded;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON deserializer that creates {@link RewardedConfigImpl} object from json.
 */
class RewardedConfigDeserializer implements JsonDeserializer<RewardedConfigImpl> {

    public RewardedConfigDeserializer() {}

    @Override
    public RewardedConfigImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        RewardedConfigImpl.Builder builder = new RewardedConfigImpl.Builder();
        final JsonObject prem = json.getAsJsonObject();
        if (prem.has("enabled")) {
            // Enabled only when the value is the integer 1. Any other number, such as 0 or 2,
            // disables it.
            boolean isEnabled = 1 == prem.get("enabled").getAsInt();
            builder.setEnabled(isEnabled);
        }
        if (prem.has("phone_adunit")) {
            String adunitPhone = prem.get("phone_adunit").getAsString();
            builder.setPhoneKey(adunitPhone);
        }
        if (prem.has("tablet_adunit")) {
            String adunitTablet = prem.get("tablet_adunit").getAsString();
            builder.setTabletKey(adunitTablet);
        }
        return builder.build();
    }
}
