/*
 * Converts BrazeConfig to and from a JSON object of four string members. read consumes one object,
 * copies each recognised key into a new instance and skips all other keys. write emits the fields
 * that are not null under the same keys, so its output reads back to the same field values.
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

/**
 * GSON TypeAdapter for {@link BrazeConfig} class
 **/
public final class BrazeConfig$TypeAdapter extends TypeAdapter<BrazeConfig> {

    public static final TypeToken<BrazeConfig> TYPE_TOKEN = TypeToken.get(BrazeConfig.class);
    private final Gson mGson;

    public BrazeConfig$TypeAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public BrazeConfig read(JsonReader reader) throws IOException {
        // A JSON null is consumed and gives a null config, not a config with four null fields.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // Any value that is not an object is skipped entirely and returns null, which leaves the
        // reader positioned after that value.
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue();
            return null;
        }

        reader.beginObject();
        BrazeConfig config = new BrazeConfig();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // The order of keys in the input doesn't matter, because each member is dispatched by
            // name; when a key repeats, the last value wins.
            switch (name) {
                case "api_key_prod":
                    config.apiKeyProd = TypeAdapters.STRING.read(reader);
                    break;
                case "api_key_debug":
                    config.apiKeyDebug = TypeAdapters.STRING.read(reader);
                    break;
                case "fcm_sender_id":
                    config.fcmSenderId = TypeAdapters.STRING.read(reader);
                    break;
                case "endpoint":
                    config.endpoint = TypeAdapters.STRING.read(reader);
                    break;
                // Unknown keys are skipped along with their whole value, so extra members don't
                // break parsing.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return config;
    }

    @Override
    public void write(JsonWriter writer, BrazeConfig object) throws IOException {
        if (object == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();

        // An unset field produces no key at all; for example, a config with only endpoint set
        // writes an object with that single member.
        if (object.apiKeyProd != null) {
            writer.name("api_key_prod");
            TypeAdapters.STRING.write(writer, object.apiKeyProd);
        }

        if (object.apiKeyDebug != null) {
            writer.name("api_key_debug");
            TypeAdapters.STRING.write(writer, object.apiKeyDebug);
        }

        if (object.fcmSenderId != null) {
            writer.name("fcm_sender_id");
            TypeAdapters.STRING.write(writer, object.fcmSenderId);
        }

        if (object.endpoint != null) {
            writer.name("endpoint");
            TypeAdapters.STRING.write(writer, object.endpoint);
        }

        writer.endObject();
    }
}
