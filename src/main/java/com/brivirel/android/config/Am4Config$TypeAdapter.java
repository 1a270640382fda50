/*
 * Gson TypeAdapter for Am4Config that covers four strings, a nested JSON object and a boxed long.
 * write skips each null field and emits JSON null for a null model. read returns null for
 * non-object input and otherwise fills a fresh model from matching keys, skipping the rest.
 * Because absent fields stay null on read and are omitted on write, a round trip keeps track of
 * which keys were present.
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

public final class Am4Config$TypeAdapter extends TypeAdapter<Am4Config> {

    public static final TypeToken<Am4Config> TYPE_TOKEN
            = TypeToken.get(Am4Config.class);
    private final Gson mGson;

    public Am4Config$TypeAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter writer, Am4Config model) throws IOException {

        if (model == null) {
            writer.nullValue();
            return;
        }

        writer.beginObject();
        if (model.apiKey != null) {
            writer.name("api_key");
            TypeAdapters.STRING.write(writer, model.apiKey);
        }
        if (model.serverUrl != null) {
            writer.name("server_url");
            TypeAdapters.STRING.write(writer, model.serverUrl);
        }
        if (model.configUrl != null) {
            writer.name("config_url");
            TypeAdapters.STRING.write(writer, model.configUrl);
        }
        if (model.secretKey != null) {
            writer.name("secret_key");
            TypeAdapters.STRING.write(writer, model.secretKey);
        }
        if (model.fallbackConfig != null) {
            writer.name("fallback_config");
            // fallback_config goes through the JsonObject helper adapter rather than a model
            // class, so its structure stays free-form.
            com.vimeo.stag.KnownTypeAdapters.JSON_OBJECT.write(writer, model.fallbackConfig);
        }
        if (model.eventsBatchSendingInterval != null) {
            writer.name("events_batch_sending_interval");
            // The interval is a boxed Long, so it is written only when set; a value of 0 is still
            // written as 0, unlike a missing value.
            com.vimeo.stag.KnownTypeAdapters.LONG.write(writer, model.eventsBatchSendingInterval);
        }
        writer.endObject();
    }

    @Override
    public Am4Config read(JsonReader reader) throws IOException {

        JsonToken peek = reader.peek();
        if (JsonToken.NULL == peek) {
            reader.nextNull();
            return null;
        }

        if (JsonToken.BEGIN_OBJECT != peek) {
            reader.skipValue();
            return null;
        }

        reader.beginObject();
        Am4Config model = new Am4Config();

        while (reader.hasNext()) {

            String __json__field__ = reader.nextName();
            switch (__json__field__) {
                case "api_key":
                    model.apiKey = TypeAdapters.STRING.read(reader);
                    break;
                case "server_url":
                    model.serverUrl = TypeAdapters.STRING.read(reader);
                    break;
                case "config_url":
                    model.configUrl = TypeAdapters.STRING.read(reader);
                    break;
                case "secret_key":
                    model.secretKey = TypeAdapters.STRING.read(reader);
                    break;
                case "fallback_config":
                    // The whole nested object is read as a JsonObject, so all keys inside it are
                    // kept rather than skipped.
                    model.fallbackConfig = com.vimeo.stag.KnownTypeAdapters.JSON_OBJECT.read(reader);
                    break;
                case "events_batch_sending_interval":
                    // Stored as a Long so that a missing key stays null and can be told apart from
                    // an explicit 0.
                    model.eventsBatchSendingInterval = com.vimeo.stag.KnownTypeAdapters.LONG.read(reader);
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
