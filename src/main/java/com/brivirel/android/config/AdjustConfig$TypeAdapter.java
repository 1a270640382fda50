/*
 * Gson TypeAdapter that writes and reads AdjustConfig using the same snake_case keys as its
 * @SerializedName annotations, and touches the package-private fields directly. write emits null
 * for a null model and otherwise one object. read accepts null or an object and builds a fresh
 * model, filling only the keys it finds.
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

public final class AdjustConfig$TypeAdapter extends TypeAdapter<AdjustConfig> {

    public static final TypeToken<AdjustConfig> TYPE_TOKEN
            = TypeToken.get(AdjustConfig.class);
    private final Gson mGson;

    public AdjustConfig$TypeAdapter(Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(JsonWriter writer, AdjustConfig model) throws IOException {

        if (model == null) {
            writer.nullValue();
            return;
        }

        writer.beginObject();
        // Only the token can be absent. The five long fields are primitives and are always
        // written, so an unset one appears as 0.
        if (model.adjustAppToken != null) {
            writer.name("adjust_app_token");
            TypeAdapters.STRING.write(writer, model.adjustAppToken);
        }
        writer.name("adjust_app_secret_id");
        writer.value(model.adjustAppSecretId);
        writer.name("adjust_app_info1");
        writer.value(model.adjustAppInfo1);
        writer.name("adjust_app_info2");
        writer.value(model.adjustAppInfo2);
        writer.name("adjust_app_info3");
        writer.value(model.adjustAppInfo3);
        writer.name("adjust_app_info4");
        writer.value(model.adjustAppInfo4);
        writer.endObject();
    }

    @Override
    public AdjustConfig read(JsonReader reader) throws IOException {

        JsonToken peek = reader.peek();
        if (JsonToken.NULL == peek) {
            reader.nextNull();
            return null;
        }

        // Anything other than an object, such as an array or a string, is skipped whole and yields
        // null instead of an exception, which leaves the reader positioned after that value.
        if (JsonToken.BEGIN_OBJECT != peek) {
            reader.skipValue();
            return null;
        }

        reader.beginObject();
        // A new model starts with a null token and every long at 0; keys missing from the JSON
        // keep those defaults.
        AdjustConfig model = new AdjustConfig();

        while (reader.hasNext()) {

            String __json__field__ = reader.nextName();
            // Unknown keys are skipped so extra fields do not break parsing; if a key repeats, the
            // last value wins.
            switch (__json__field__) {
                case "adjust_app_token":
                    model.adjustAppToken = TypeAdapters.STRING.read(reader);
                    break;
                case "adjust_app_secret_id":
                    // The current field value is passed as the second argument to the helper; it
                    // is 0 unless an earlier duplicate key set it.
                    model.adjustAppSecretId = com.vimeo.stag.KnownTypeAdapters.PrimitiveLongTypeAdapter.read(reader, model.adjustAppSecretId);
                    break;
                case "adjust_app_info1":
                    model.adjustAppInfo1 = com.vimeo.stag.KnownTypeAdapters.PrimitiveLongTypeAdapter.read(reader, model.adjustAppInfo1);
                    break;
                case "adjust_app_info2":
                    model.adjustAppInfo2 = com.vimeo.stag.KnownTypeAdapters.PrimitiveLongTypeAdapter.read(reader, model.adjustAppInfo2);
                    break;
                case "adjust_app_info3":
                    model.adjustAppInfo3 = com.vimeo.stag.KnownTypeAdapters.PrimitiveLongTypeAdapter.read(reader, model.adjustAppInfo3);
                    break;
                case "adjust_app_info4":
                    model.adjustAppInfo4 = com.vimeo.stag.KnownTypeAdapters.PrimitiveLongTypeAdapter.read(reader, model.adjustAppInfo4);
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
