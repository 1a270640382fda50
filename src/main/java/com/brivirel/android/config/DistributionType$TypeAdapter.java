/*
 * Maps DistributionType constants to and from their lower-case JSON names through two static
 * lookup tables, filled once in the static block. Reading looks the string up in one table and
 * writing looks the constant up in the other. Both tables must therefore list the same pairs,
 * matching the SerializedName values on the enum.
 */
package com.brivirel.android.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;

public final class DistributionType$TypeAdapter extends TypeAdapter<DistributionType> {
  public static final TypeToken<DistributionType> TYPE_TOKEN =
      TypeToken.get(DistributionType.class);

  private static final HashMap<String, DistributionType> NAME_TO_CONSTANT =
      new HashMap<>(8);
  private static final HashMap<DistributionType, String> CONSTANT_TO_NAME =
      new HashMap<>(8);

  static {
    NAME_TO_CONSTANT.put("google", DistributionType.GOOGLE);
    NAME_TO_CONSTANT.put("oem", DistributionType.OEM);
    NAME_TO_CONSTANT.put("samsung", DistributionType.SAMSUNG);
    NAME_TO_CONSTANT.put("amazon", DistributionType.AMAZON);
    NAME_TO_CONSTANT.put("china", DistributionType.CHINA);
    NAME_TO_CONSTANT.put("huawei", DistributionType.HUAWEI);
    NAME_TO_CONSTANT.put("huawei_cn", DistributionType.HUAWEI_CHINA);
    NAME_TO_CONSTANT.put("other", DistributionType.OTHER);

    CONSTANT_TO_NAME.put(DistributionType.GOOGLE, "google");
    CONSTANT_TO_NAME.put(DistributionType.OEM, "oem");
    CONSTANT_TO_NAME.put(DistributionType.SAMSUNG, "samsung");
    CONSTANT_TO_NAME.put(DistributionType.AMAZON, "amazon");
    CONSTANT_TO_NAME.put(DistributionType.CHINA, "china");
    CONSTANT_TO_NAME.put(DistributionType.HUAWEI, "huawei");
    CONSTANT_TO_NAME.put(DistributionType.HUAWEI_CHINA, "huawei_cn");
    CONSTANT_TO_NAME.put(DistributionType.OTHER, "other");
  }

  public DistributionType$TypeAdapter(Gson gson) {}

  @Override
  public DistributionType read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    // An unknown name such as "foo" returns null rather than failing. Because
    // JsonReader.nextString also accepts numbers, a bare 5 is looked up as "5" and also gives
    // null.
    return NAME_TO_CONSTANT.get(in.nextString());
  }

  @Override
  public void write(JsonWriter out, DistributionType value) throws IOException {
    // A constant missing from CONSTANT_TO_NAME is written as JSON null, the same as a null value.
    out.value(value == null ? null : CONSTANT_TO_NAME.get(value));
  }
}
