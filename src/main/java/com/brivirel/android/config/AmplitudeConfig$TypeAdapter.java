/*
 * Gson TypeAdapter for AmplitudeConfig that maps the JSON keys api_key_dev and api_key_prod to
 * fields whose names carry an extra amplitude prefix. write omits null keys and emits JSON null
 * for a null model. read returns null for JSON null or non-object input; otherwise it returns a
 * new model with only the keys it found set.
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

public final class AmplitudeConfig$TypeAdapter extends TypeAdapter<AmplitudeConfig> {

    public static final TypeToken<AmplitudeConfig> TYPE_TOKEN
            = TypeToken.get(AmplitudeConfig.class);
    private final Gson mGson;

    public AmplitudeConfig$TypeAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter writer, AmplitudeConfig model) throws IOException {

        if (model == null) {
            writer.nullValue();
            return;
        }

        writer.beginObject();
        // Keys written here must stay identical to the @SerializedName values and to the read
        // switch, or a written config will not read back.
        if (model.amplitudeApiKeyDev != null) {
            writer.name("api_key_dev");
            TypeAdapters.STRING.write(writer, model.amplitudeApiKeyDev);
        }
        if (model.amplitudeApiKeyProd != null) {
            writer.name("api_key_prod");
            TypeAdapters.STRING.write(writer, model.amplitudeApiKeyProd);
        }
        writer.endObject();
    }

    @Override
    public AmplitudeConfig read(JsonReader reader) throws IOException {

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
        AmplitudeConfig model = new AmplitudeConfig();

        while (reader.hasNext()) {

            String __json__field__ = reader.nextName();
            // Any other key, including a differently cased one such as API_KEY_DEV, is skipped
            // because the switch compares exact strings.
            switch (__json__field__) {
                case "api_key_dev":
                    model.amplitudeApiKeyDev = TypeAdapters.STRING.read(reader);
                    break;
                case "api_key_prod":
                    model.amplitudeApiKeyProd = TypeAdapters.STRING.read(reader);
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
