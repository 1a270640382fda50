package com.ads.config.nativ;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Builds NativeConfigData from the remote JSON. Absent keys keep the defaults, so enabled stays
 * true unless the JSON gives it.
 */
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
        // Only a value equal to 1 enables native ads. Any other number disables them.
        if (obj.has("enabled")) {
            builder.setEnabled(obj.s("enabled").p() == 1);
        }
        if (obj.has("phone_adunit")) {
            builder.setPhoneKey(obj.s("phone_adunit").getAsString());
        }
        if (obj.has("tablet_adunit")) {
            builder.setTabletKey(obj.s("tablet_adunit").getAsString());
        }
        if (obj.has("phone_adunit_small")) {
            builder.setPhoneSmallKey(obj.s("phone_adunit_small").getAsString());
        }
        if (obj.has("tablet_adunit_small")) {
            builder.setTabletSmallKey(obj.s("tablet_adunit_small").getAsString());
        }

        return builder.build();
    }
}
