/*
 * Converts an AnalyticsConfig to and from a JSON object with two string members, and matches each
 * member by its key instead of by reflection. read streams the object one member at a time, fills
 * a new instance and skips any key it does not know. write emits only the fields that are not
 * null, so its output reads back to the same field values.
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
 * GSON TypeAdapter for {@link AnalyticsConfig} class
 **/
public final class AnalyticsConfig$TypeAdapter extends TypeAdapter<AnalyticsConfig> {

    public static final TypeToken<AnalyticsConfig> TYPE_TOKEN = TypeToken.get(AnalyticsConfig.class);
    private final Gson mGson;

    public AnalyticsConfig$TypeAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public AnalyticsConfig read(JsonReader reader) throws IOException {
        // A JSON null is consumed and mapped to a null config, not to an empty one.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // Any other value that is not an object, such as a string, number or array, is skipped
        // whole so the reader ends up past it, and the result is null instead of an exception.
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue();
            return null;
        }

        reader.beginObject();
        AnalyticsConfig config = new AnalyticsConfig();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Keys are matched exactly and in any order. A repeated key overwrites the earlier
            // value, and a missing key leaves its field null.
            switch (name) {
                case "adjust_app_launch_token":
                    config.adjustAppLaunchToken = TypeAdapters.STRING.read(reader);
                    break;
                case "adjust_event_token":
                    config.adjustEventToken = TypeAdapters.STRING.read(reader);
                    break;
                // Extra keys in the input are consumed and ignored, so they don't stop parsing.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return config;
    }

    @Override
    public void write(JsonWriter writer, AnalyticsConfig object) throws IOException {
        if (object == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();

        // Null fields are left out instead of being written as null, and read treats an absent key
        // the same way by leaving the field null.
        if (object.adjustEventToken != null) {
            writer.name("adjust_event_token");
            TypeAdapters.STRING.write(writer, object.adjustEventToken);
        }

        if (object.adjustAppLaunchToken != null) {
            writer.name("adjust_app_launch_token");
            TypeAdapters.STRING.write(writer, object.adjustAppLaunchToken);
        }

        writer.endObject();
    }
}
