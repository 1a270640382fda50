/*
 * Gson serializer that flattens a DeviceInfo into one JSON object with fixed snake_case keys. It
 * calls each getter once, so carrier and locale values reflect the moment of serialization.
 * os_name is always "Android", and time_zone comes from the default TimeZone.
 */
package com.brivirel.ads.hacker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.TimeZone;

class DeviceInfoSerializer implements JsonSerializer<DeviceInfo> {

    public DeviceInfoSerializer() {}

    @Override
    public JsonElement serialize(DeviceInfo src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("os_name", "Android");
        jsonObject.addProperty("sdk_version", src.getSdkVersion());
        jsonObject.addProperty("os_build", src.getOsBuild());
        jsonObject.addProperty("os_version", src.getOsVersion());
        jsonObject.addProperty("device_make", src.getDeviceMake());
        jsonObject.addProperty("device_model", src.getDeviceModel());
        jsonObject.addProperty("app_version_name", src.getAppVersionName());
        jsonObject.addProperty("app_release_code", src.getAppReleaseCode());
        jsonObject.addProperty("app_id", src.getAppId());
        // Null getter results, such as a missing idfa or carrier, become JsonNull entries rather
        // than omitted keys.
        jsonObject.addProperty("idfa", src.getIdfa());
        jsonObject.addProperty("language", src.getLanguage());
        jsonObject.addProperty("country_code", src.getCountryCode());
        jsonObject.addProperty("carrier_name", src.getCarrierName());
        jsonObject.addProperty("carrier_iso", src.getCarrierIso());
        // Long English display name for standard time, e.g. "Pacific Standard Time", whether or
        // not daylight saving is in effect.
        jsonObject.addProperty("time_zone", TimeZone.getDefault().getDisplayName(Locale.ENGLISH));
        return jsonObject;
    }

}
