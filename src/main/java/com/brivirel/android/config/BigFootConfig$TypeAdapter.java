/*
 * Converts BigFootConfig to and from a JSON object holding two strings, a long, two booleans, two
 * integers and a map of string parameters. read walks the members of the object once, sends each
 * known key to the adapter for its type and skips the rest. write emits each field that is not
 * null under the same key. Every field is a boxed or reference type, so a key that is missing or
 * null leaves its field null, which is why the getters are marked Nullable.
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
import java.util.HashMap;

/**
 * GSON TypeAdapter for {@link BigFootConfig} class
 **/
public final class BigFootConfig$TypeAdapter extends TypeAdapter<BigFootConfig> {

    public static final TypeToken<BigFootConfig> TYPE_TOKEN = TypeToken.get(BigFootConfig.class);
    private final Gson mGson;
    /**
     * Built once per adapter. Each read of the parameters member creates a new HashMap.
     */
    private final TypeAdapter<HashMap<String, String>> parametersAdapter;

    public BigFootConfig$TypeAdapter(Gson gson) {
        mGson = gson;
        this.parametersAdapter = new com.vimeo.stag.KnownTypeAdapters.MapTypeAdapter<>(TypeAdapters.STRING, TypeAdapters.STRING, new com.vimeo.stag.KnownTypeAdapters.HashMapInstantiator<>());
    }

    @Override
    public BigFootConfig read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // A bare string, number or array is skipped whole and returns null instead of a partly
        // filled config.
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue();
            return null;
        }

        reader.beginObject();
        BigFootConfig config = new BigFootConfig();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "submit_url":
                    // Gson's string adapter also accepts a JSON number or boolean here and stores
                    // its text, so 5 becomes "5" and true becomes "true".
                    config.submitUrl = TypeAdapters.STRING.read(reader);
                    break;
                case "app_sku":
                    config.appSku = TypeAdapters.STRING.read(reader);
                    break;
                case "events_batch_sending_interval":
                    // Reads into a boxed Long so that an absent value and zero stay distinct: a
                    // missing key leaves null, and 0 stores 0.
                    config.eventsBatchSendingInterval = com.vimeo.stag.KnownTypeAdapters.LONG.read(reader);
                    break;
                case "mute":
                    // Gson's boolean adapter also accepts a JSON string and parses it with
                    // Boolean.parseBoolean, so "true" in any letter case gives true and any other
                    // text gives false.
                    config.mute = TypeAdapters.BOOLEAN.read(reader);
                    break;
                case "send_payload_without_events":
                    config.sendPayloadWithoutEvents = TypeAdapters.BOOLEAN.read(reader);
                    break;
                case "events_batch_size":
                    // Both batch size members are read as boxed Integers, so either one stays null
                    // when its key is absent.
                    config.eventsBatchSize = com.vimeo.stag.KnownTypeAdapters.INTEGER.read(reader);
                    break;
                case "events_batch_max_size":
                    config.eventsBatchMaxSize = com.vimeo.stag.KnownTypeAdapters.INTEGER.read(reader);
                    break;
                case "parameters":
                    config.parameters = this.parametersAdapter.read(reader);
                    break;
                default:
                    // Keys that are not recognised are consumed whole, even nested objects, so the
                    // loop stays aligned with the next member name.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return config;
    }

    @Override
    public void write(JsonWriter writer, BigFootConfig object) throws IOException {
        if (object == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();

        // Each field that is not null is written under the same key read uses, so a config read
        // from partial JSON writes back the same partial set of keys.
        if (object.submitUrl != null) {
            writer.name("submit_url");
            TypeAdapters.STRING.write(writer, object.submitUrl);
        }

        if (object.appSku != null) {
            writer.name("app_sku");
            TypeAdapters.STRING.write(writer, object.appSku);
        }

        if (object.eventsBatchSendingInterval != null) {
            writer.name("events_batch_sending_interval");
            com.vimeo.stag.KnownTypeAdapters.LONG.write(writer, object.eventsBatchSendingInterval);
        }

        if (object.mute != null) {
            writer.name("mute");
            TypeAdapters.BOOLEAN.write(writer, object.mute);
        }

        if (object.sendPayloadWithoutEvents != null) {
            writer.name("send_payload_without_events");
            TypeAdapters.BOOLEAN.write(writer, object.sendPayloadWithoutEvents);
        }

        if (object.eventsBatchSize != null) {
            writer.name("events_batch_size");
            com.vimeo.stag.KnownTypeAdapters.INTEGER.write(writer, object.eventsBatchSize);
        }

        if (object.eventsBatchMaxSize != null) {
            writer.name("events_batch_max_size");
            com.vimeo.stag.KnownTypeAdapters.INTEGER.write(writer, object.eventsBatchMaxSize);
        }

        // The parameters map goes through the same map adapter used by read, so its entries are
        // written as a nested object of string values.
        if (object.parameters != null) {
            writer.name("parameters");
            this.parametersAdapter.write(writer, object.parameters);
        }

        writer.endObject();
    }
}
