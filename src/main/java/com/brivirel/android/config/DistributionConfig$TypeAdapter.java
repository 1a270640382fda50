/*
 * Generic streaming adapter for DistributionConfig<T>, which pairs a distribution type with a list
 * of configs of type T. The element type arrives at construction as the first entry of
 * typeArguments. The constructor turns it into an ArrayList<T> type and asks Gson for that
 * adapter, so each config in the list is read by whatever adapter Gson holds for T. Read and write
 * then handle only the distribution_type and configs keys.
 */
package com.brivirel.android.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class DistributionConfig$TypeAdapter<T extends ValidConfig> extends TypeAdapter<DistributionConfig<T>> {

  private final Gson mGson;
  private final TypeAdapter<DistributionType> distributionTypeAdapter;
  private final TypeAdapter<ArrayList<T>> configsAdapter;

  /**
   * typeArguments must hold at least one type, because only typeArguments[0] is used, and calling
   * with none throws ArrayIndexOutOfBoundsException.
   */
  public DistributionConfig$TypeAdapter(Gson gson, Type... typeArguments) {
    mGson = gson;

    // ArrayList of the concrete config type given as first type argument
    TypeToken type = TypeToken.getParameterized(ArrayList.class,
            TypeToken.get(typeArguments[0]).getType());


    distributionTypeAdapter = gson.getAdapter(DistributionType$TypeAdapter.TYPE_TOKEN);
    configsAdapter = gson.getAdapter(type);

  }


  @Override
  public DistributionConfig<T> read(JsonReader in) throws IOException {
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
    DistributionConfig<T> result = new DistributionConfig<>();
    while (in.hasNext()) {
      String _name = in.nextName();
      switch (_name) {
        case ("distribution_type"):
          result.distributionType = distributionTypeAdapter.read(in);
          break;

        case ("configs"):
          result.configs = configsAdapter.read(in);
          break;
        // Unknown keys are skipped, and either field stays null when its key is absent.
        default:
          in.skipValue();
          break;
      }
    }
    in.endObject();
    return result;
  }

  @Override
  public void write(JsonWriter out, DistributionConfig<T> value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    out.beginObject();
    if (null != value.distributionType) {
      out.name("distribution_type");
      distributionTypeAdapter.write(out, value.distributionType);
    }
    if (null != value.configs) {
      out.name("configs");
      configsAdapter.write(out, value.configs);
    }
    out.endObject();
  }
}
