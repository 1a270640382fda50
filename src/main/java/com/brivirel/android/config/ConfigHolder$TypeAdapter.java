/*
 * Reads and writes the top-level config document, an object holding a "platforms" array of
 * DistributionConfig<Config> and an "app" array of DistributionConfig<AppConfig>. The constructor
 * builds the parameterized element types, fetches their adapters from Gson and wraps each in a
 * list adapter. Read and write then only dispatch on the two keys and delegate to those list
 * adapters.
 */
package com.brivirel.android.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

public final class ConfigHolder$TypeAdapter extends TypeAdapter<ConfigHolder> {
  public static final TypeToken<ConfigHolder> TYPE_TOKEN = TypeToken.get(ConfigHolder.class);

  private final Gson mGson;
  private final TypeAdapter<DistributionConfig<AppConfig>> appConfigAdapter;
  private final TypeAdapter<ArrayList<DistributionConfig<AppConfig>>> appConfigsAdapter;
  private final TypeAdapter<DistributionConfig<Config>> platformConfigAdapter;
  private final TypeAdapter<ArrayList<DistributionConfig<Config>>> platformConfigsAdapter;

  public ConfigHolder$TypeAdapter(Gson gson) {
    mGson = gson;

    // getParameterized gives these tokens the full generic type, so Gson looks up an adapter for
    // DistributionConfig<AppConfig> rather than for the bare class. Because the tokens are raw,
    // the adapter assignments below are unchecked.
    TypeToken typeTokenDistributionConfiAppConfig =
        TypeToken.getParameterized(DistributionConfig.class, AppConfig.class);
    TypeToken typeTokenDistributionConfiPlatformConfig =
        TypeToken.getParameterized(DistributionConfig.class, Config.class);

    appConfigAdapter = gson.getAdapter(typeTokenDistributionConfiAppConfig);
    // list adapters backed by new ArrayList instances
    appConfigsAdapter = new com.vimeo.stag.KnownTypeAdapters.ListTypeAdapter<>(appConfigAdapter, new com.vimeo.stag.KnownTypeAdapters.ArrayListInstantiator<>());

    platformConfigAdapter = gson.getAdapter(typeTokenDistributionConfiPlatformConfig);
    platformConfigsAdapter = new com.vimeo.stag.KnownTypeAdapters.ListTypeAdapter<>(platformConfigAdapter, new com.vimeo.stag.KnownTypeAdapters.ArrayListInstantiator<>());
  }

  @Override
  public ConfigHolder read(JsonReader in) throws IOException {
    JsonToken jsonToken = in.peek();
    if (JsonToken.NULL == jsonToken) {
      in.nextNull();
      return null;
    }
    // A non-object top-level value is skipped and read as null, just as a JSON null is, so parsing
    // a document that is an array or a string yields a null holder.
    if (JsonToken.BEGIN_OBJECT != jsonToken) {
      in.skipValue();
      return null;
    }

    in.beginObject();
    ConfigHolder result = new ConfigHolder();
    while (in.hasNext()) {
      String _name = in.nextName();
      switch (_name) {
        case ("platforms"):
          result.platformDistributionConfigs = platformConfigsAdapter.read(in);
          break;
        case ("app"):
          result.appConfigs = appConfigsAdapter.read(in);
          break;
        // Unknown top-level keys are skipped, keys may appear in any order, and either list stays
        // null when its key is missing.
        default:
          in.skipValue();
          break;
      }
    }
    in.endObject();
    return result;
  }

  @Override
  public void write(JsonWriter out, ConfigHolder value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    // Writes "app" before "platforms" and leaves out whichever list is null.
    out.beginObject();

    if (null != value.appConfigs) {
      out.name("app");
      appConfigsAdapter.write(out, value.appConfigs);
    }
    if (null != value.platformDistributionConfigs) {
      out.name("platforms");
      platformConfigsAdapter.write(out, value.platformDistributionConfigs);
    }
    
    out.endObject();
  }
}
