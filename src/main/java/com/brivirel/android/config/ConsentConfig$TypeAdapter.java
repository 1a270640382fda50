/*
 * Streams the consent section to and from ConsentConfig, mapping the JSON keys app_id and app_url
 * to its two string fields. Read returns null for a JSON null or any non-object value and skips
 * unknown keys, and write leaves out null fields.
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

public final class ConsentConfig$TypeAdapter extends TypeAdapter<ConsentConfig> {
  public static final TypeToken<ConsentConfig> TYPE_TOKEN = TypeToken.get(ConsentConfig.class);

  private final Gson mGson;

  public ConsentConfig$TypeAdapter(Gson gson) {
    mGson = gson;
  }

  @Override
  public ConsentConfig read(JsonReader in) throws IOException {
    JsonToken jsonToken = in.peek();
    if (JsonToken.NULL == jsonToken) {
      in.nextNull();
      return null;
    }
    if (JsonToken.BEGIN_OBJECT != jsonToken) {
      in.skipValue();
      return null;
    }

    in.beginObject();
    ConsentConfig result = new ConsentConfig();
    while (in.hasNext()) {
      String _name = in.nextName();
      // For example, {"app_id":"a","extra":[1]} yields appId "a" and a null appUrl, and the extra
      // array is skipped whole. If a key is repeated, its last value is kept.
      switch (_name) {
        case ("app_id"):
          result.appId = TypeAdapters.STRING.read(in);
          break;
        case ("app_url"):
          result.appUrl = TypeAdapters.STRING.read(in);
          break;
        default:
          in.skipValue();
          break;
      }
    }
    in.endObject();
    return result;
  }

  @Override
  public void write(JsonWriter out, ConsentConfig value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    // Null fields produce no key, so reading the output back gives the same nulls.
    out.beginObject();
    if (null != value.appId) {
      out.name("app_id");
      TypeAdapters.STRING.write(out, value.appId);
    }
    if (null != value.appUrl) {
      out.name("app_url");
      TypeAdapters.STRING.write(out, value.appUrl);
    }
    out.endObject();
  }
}
