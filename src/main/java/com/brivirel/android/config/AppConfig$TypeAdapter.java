/*
 * Converts AppConfig to and from a JSON object holding a nested premium_configuration object and a
 * keys map from string to string. The constructor resolves the nested adapter from Gson and builds
 * a map adapter. read and write hand those two members to these adapters and handle the rest
 * themselves: unknown keys are skipped on read, and null fields are left out on write.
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

public final class AppConfig$TypeAdapter extends TypeAdapter<AppConfig> {

    public static final TypeToken<AppConfig> TYPE_TOKEN = TypeToken.get(AppConfig.class);
    private final Gson mGson;
    private final TypeAdapter<PremiumConfiguration> premiumConfigurationAdapter;
    private final TypeAdapter<HashMap<String, String>> keysAdapter;

    public AppConfig$TypeAdapter(Gson gson) {
        mGson = gson;
        // Looks up the PremiumConfiguration adapter from Gson once per AppConfig$TypeAdapter, so
        // each read or write reuses it without another lookup.
        this.premiumConfigurationAdapter = gson.getAdapter(PremiumConfiguration$TypeAdapter.TYPE_TOKEN);
        // Map adapter with string keys and string values that creates a new HashMap for each map
        // it reads, which matches the declared type of the field.
        this.keysAdapter = new com.vimeo.stag.KnownTypeAdapters.MapTypeAdapter<>(TypeAdapters.STRING, TypeAdapters.STRING, new com.vimeo.stag.KnownTypeAdapters.HashMapInstantiator<>());
    }

    @Override
    public AppConfig read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // Input that is not an object is skipped and gives null, so a caller has to check for null
        // before calling isValid on the result.
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader.skipValue();
            return null;
        }

        reader.beginObject();
        AppConfig config = new AppConfig();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "premium_configuration":
                    config.premiumConfiguration = this.premiumConfigurationAdapter.read(reader);
                    break;
                case "keys":
                    // The parsed map is what AppConfig.isValid checks later; for example,
                    // "keys":{} gives an empty map, and the config is then invalid.
                    config.keys = this.keysAdapter.read(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return config;
    }

    @Override
    public void write(JsonWriter writer, AppConfig object) throws IOException {
        if (object == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();

        if (object.premiumConfiguration != null) {
            writer.name("premium_configuration");
            this.premiumConfigurationAdapter.write(writer, object.premiumConfiguration);
        }

        // Leaving out null members keeps the output readable by read, which leaves absent members
        // null.
        if (object.keys != null) {
            writer.name("keys");
            this.keysAdapter.write(writer, object.keys);
        }

        writer.endObject();
    }
}
