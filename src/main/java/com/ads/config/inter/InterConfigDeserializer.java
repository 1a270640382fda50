/*
 * Converts the interstitial JSON object into an InterConfigData by feeding each entry that is
 * present to a builder, so absent entries leave the data object's defaults in place. The top-level
 * object holds the switch, the device keys and the await time; a nested "cached" object holds the
 * cached keys and caching delay, and a nested "amazon_bidding" object holds the bidding switch and
 * slots, each read by its own helper.
 */
package com.ads.config.inter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

class InterConfigDeserializer implements JsonDeserializer<InterConfigData> {
    public InterConfigDeserializer() {}

    @Override
    public InterConfigData deserialize(
            JsonElement json, 
            Type typeOfT, 
            JsonDeserializationContext context
    ) throws JsonParseException {
        final InterConfigData.InterConfigBuilder builder = new InterConfigData.InterConfigBuilder();
        // Throws if the element is not a JSON object, so a top-level array or primitive fails the
        // whole parse.
        JsonObject obj = json.getAsJsonObject();
        if (obj.has("enabled")) {
            // A value of 1 turns the interstitial on; 0, 2 or -1 all turn it off.
            builder.setEnabled(obj.get("enabled").getAsInt() == 1);
        }
        if (obj.has("phone_adunit")) {
            builder.setPhoneKey(obj.get("phone_adunit").getAsString());
        }
        if (obj.has("tablet_adunit")) {
            builder.setTabletKey(obj.get("tablet_adunit").getAsString());
        }
        if (obj.has("inter_await_time_sec")) {
            // Seconds are converted to milliseconds: 7 becomes 7000.
            long awaitTimeMillis = TimeUnit.SECONDS.toMillis(obj
                    .get("inter_await_time_sec")
                    .getAsLong());
            builder.setInterAwaitTime(awaitTimeMillis);
        }

        if (obj.has("cached")) {
            JsonObject cached = obj.getAsJsonObject("cached");
            readCachedKeys(builder, cached);
            // The caching delay is read only inside "cached"; a top-level entry with this name is
            // ignored.
            if (cached.has("sessions_start_caching_delay_sec")) {
                long delayMillis = TimeUnit.SECONDS.toMillis(cached
                        .get("sessions_start_caching_delay_sec")
                        .getAsLong());
                builder.setSessionStartCachingDelay(delayMillis);
            }
        }

        if (obj.has("amazon_bidding"))
            readAmazonBidding(builder, obj.getAsJsonObject("amazon_bidding"));

        return builder.build();
    }

    public final void readAmazonBidding(
            final InterConfigData.InterConfigBuilder builder, 
            final JsonObject amazonObj
    ) throws JsonParseException {
        if (amazonObj.has("enabled"))
            builder.setAmazonBiddingEnabled(amazonObj.get("enabled").getAsInt() == 1);
        if (amazonObj.has("phone_slot")) {
            builder.setAmazonPhoneSlot(amazonObj.get("phone_slot").getAsString());
        }
        if (amazonObj.has("tablet_slot"))
            builder.setAmazonTabletSlot(amazonObj.get("tablet_slot").getAsString());
    }

    public final void readCachedKeys(
            final InterConfigData.InterConfigBuilder builder, 
            final JsonObject cachedObj
    ) throws JsonParseException {
        if (cachedObj.has("phone_adunit"))
            builder.setCachedPhoneKey(cachedObj.get("phone_adunit").getAsString());
        if (cachedObj.has("tablet_adunit"))
            builder.setCachedTabletKey(cachedObj.get("tablet_adunit").getAsString());
    }
}
