/*
 * Gson TypeAdapter that maps AdvertiserConfig's four string fields to snake_case keys matching
 * their @SerializedName names. write omits any field that is null and emits JSON null for a null
 * model. read returns null for a JSON null or any non-object value; otherwise it builds a new
 * model from the keys present.
 */
package com.brivirel.android.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class AdvertiserConfig$TypeAdapter extends TypeAdapter<AdvertiserConfig> {

    public static final TypeToken<AdvertiserConfig> TYPE_TOKEN
            = TypeToken.get(AdvertiserConfig.class);
    private final Gson mGson;

    public AdvertiserConfig$TypeAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter writer, AdvertiserConfig model) throws IOException {

        if (model == null) {
            writer.nullValue();
            return;
        }

        writer.beginObject();
        // The @NonNull annotations on the model are not enforced here: a null URL or token is
        // simply left out of the output.
        if (model.advertiserSettingsUrl != null) {
            writer.name("advertiser_settings_url");
            TypeAdapters.STRING.write(writer, model.advertiserSettingsUrl);
        }
        if (model.adClickAdjustToken != null) {
            writer.name("ad_click_adjust_token");
            TypeAdapters.STRING.write(writer, model.adClickAdjustToken);
        }
        if (model.adImpressionAdjustToken != null) {
            writer.name("ad_impression_adjust_token");
            TypeAdapters.STRING.write(writer, model.adImpressionAdjustToken);
        }
        if (model.ilrdAdjustToken != null) {
            writer.name("ilrd_adjust_token");
            TypeAdapters.STRING.write(writer, model.ilrdAdjustToken);
        }
        writer.endObject();
    }

    @Override
    public AdvertiserConfig read(JsonReader reader) throws IOException {

        JsonToken peek = reader.peek();
        if (JsonToken.NULL == peek) {
            reader.nextNull();
            return null;
        }

        // Non-object input is consumed with skipValue and mapped to null rather than raising an
        // error.
        if (JsonToken.BEGIN_OBJECT != peek) {
            reader.skipValue();
            return null;
        }

        reader.beginObject();
        // Every field starts null, so a key absent from the JSON leaves its getter returning null
        // despite the @NonNull marking.
        AdvertiserConfig model = new AdvertiserConfig();

        while (reader.hasNext()) {

            String __json__field__ = reader.nextName();
            // Unrecognized keys are skipped whole; a repeated key overwrites the earlier value.
            switch (__json__field__) {
                case "advertiser_settings_url":
                    model.advertiserSettingsUrl = TypeAdapters.STRING.read(reader);
                    break;
                case "ad_click_adjust_token":
                    model.adClickAdjustToken = TypeAdapters.STRING.read(reader);
                    break;
                case "ad_impression_adjust_token":
                    model.adImpressionAdjustToken = TypeAdapters.STRING.read(reader);
                    break;
                case "ilrd_adjust_token":
                    model.ilrdAdjustToken = TypeAdapters.STRING.read(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return model;
    }
}
