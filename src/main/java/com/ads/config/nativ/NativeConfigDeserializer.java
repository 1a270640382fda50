/*
 * Turns the native ad JSON object into a NativeConfigData, passing each entry that is present to
 * the builder so absent entries keep the defaults.
 */
package com.ads.config.nativ;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class NativeConfigDeserializer implements JsonDeserializer<NativeConfigData> {
    public NativeConfigDeserializer() {}

    @Override
    public NativeConfigData deserialize(
            JsonElement json, 
            Type typeOfT, 
            JsonDeserializationContext context
    ) throws JsonParseException {
        final NativeConfigData.NativeConfigBuilder builder = new NativeConfigData.NativeConfigBuilder();
        JsonObject obj = json.getAsJsonObject();
        if (obj.has("enabled")) {
            // A value of 1 enables native ads; any other number disables them, and a non-numeric
            // value makes getAsInt throw.
            builder.setEnabled(obj.get("enabled").getAsInt() == 1);
        }
        if (obj.has("phone_adunit")) {
            builder.setPhoneKey(obj.get("phone_adunit").getAsString());
        }
        if (obj.has("tablet_adunit")) {
            builder.setTabletKey(obj.get("tablet_adunit").getAsString());
        }
        // Small-unit keys sit at top level beside the regular ones, with an "_small" suffix on the
        // entry name.
        if (obj.has("phone_adunit_small")) {
            builder.setPhoneSmallKey(obj.get("phone_adunit_small").getAsString());
        }
        if (obj.has("tablet_adunit_small")) {
            builder.setTabletSmallKey(obj.get("tablet_adunit_small").getAsString());
        }

        return builder.build();
    }
}
