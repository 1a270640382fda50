/*
 * Converts between the JSON platform-config object and Config by streaming, without reflection.
 * The constructor asks Gson once for the adapter of each nested section and keeps them in fields,
 * so read and write only delegate. Read walks the object's keys, hands each known key's value to
 * that section's adapter and skips the rest. Write emits each non-null section under the same key.
 * A JSON null, or any value that is not an object, reads as null, and null sections are left out
 * on write, so an absent key and a null field map onto each other.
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

public final class Config$TypeAdapter extends TypeAdapter<Config> {
  /**
   * Class token for Config, published the same way as the TYPE_TOKEN constants this constructor
   * passes to gson.getAdapter for the nested sections.
   */
  public static final TypeToken<Config> TYPE_TOKEN = TypeToken.get(Config.class);

  private final Gson mGson;
  private final TypeAdapter<PremiumConfiguration> premiumConfigurationAdapter;
  private final TypeAdapter<Am4Config> am4ConfigAdapter;
  private final TypeAdapter<AnalyticsConfig> analyticsConfigAdapter;
  private final TypeAdapter<AdjustConfig> adjustConfigAdapter;
  private final TypeAdapter<TransactionManagerConfig> transactionManagerConfigAdapter;
  private final TypeAdapter<HoustonConfig> houstonConfigAdapter;
  private final TypeAdapter<AdvertiserConfig> advertiserConfigAdapter;
  private final TypeAdapter<AuthConfig> authConfigAdapter;
  private final TypeAdapter<BigFootConfig> bigFootConfigAdapter;
  private final TypeAdapter<ConsentConfig> consentConfigAdapter;
  private final TypeAdapter<BrazeConfig> brazeConfigAdapter;
  private final TypeAdapter<AmplitudeConfig> amplitudeConfigAdapter;

  /**
   * Every section adapter is resolved here, so Gson's adapter lookup runs once per adapter
   * instance rather than once for each key read, and read and write share the same instances.
   */
  public Config$TypeAdapter(Gson gson) {
    mGson = gson;
    premiumConfigurationAdapter = mGson.getAdapter(PremiumConfiguration$TypeAdapter.TYPE_TOKEN);
    am4ConfigAdapter = mGson.getAdapter(Am4Config$TypeAdapter.TYPE_TOKEN);
    analyticsConfigAdapter = mGson.getAdapter(AnalyticsConfig$TypeAdapter.TYPE_TOKEN);
    adjustConfigAdapter = mGson.getAdapter(AdjustConfig$TypeAdapter.TYPE_TOKEN);
    transactionManagerConfigAdapter =
        mGson.getAdapter(TransactionManagerConfig$TypeAdapter.TYPE_TOKEN);
    houstonConfigAdapter = mGson.getAdapter(HoustonConfig$TypeAdapter.TYPE_TOKEN);
    advertiserConfigAdapter = mGson.getAdapter(AdvertiserConfig$TypeAdapter.TYPE_TOKEN);
    authConfigAdapter = mGson.getAdapter(AuthConfig.TypeAdapter.TYPE_TOKEN);
    bigFootConfigAdapter = mGson.getAdapter(BigFootConfig$TypeAdapter.TYPE_TOKEN);
    consentConfigAdapter = mGson.getAdapter(ConsentConfig$TypeAdapter.TYPE_TOKEN);
    brazeConfigAdapter = mGson.getAdapter(BrazeConfig$TypeAdapter.TYPE_TOKEN);
    amplitudeConfigAdapter = mGson.getAdapter(AmplitudeConfig$TypeAdapter.TYPE_TOKEN);
  }

  @Override
  public Config read(JsonReader in) throws IOException {
    JsonToken jsonToken = in.peek();
    if (JsonToken.NULL == jsonToken) {
      in.nextNull();
      return null;
    }
    // Anything other than an object, for example a string or an array where the config should be,
    // is consumed whole with skipValue and read as null instead of raising an error, so the
    // enclosing reader stays positioned just after that value.
    if (JsonToken.BEGIN_OBJECT != jsonToken) {
      in.skipValue();
      return null;
    }

    in.beginObject();
    Config result = new Config();
    while (in.hasNext()) {
      String _name = in.nextName();
      // Key order in the input does not matter, and a key that appears twice overwrites the field
      // with its later value.
      switch (_name) {
        case ("premium_configuration"):
          result.premiumConfiguration = premiumConfigurationAdapter.read(in);
          break;
        case ("bigfoot"):
          result.bigFootConfig = bigFootConfigAdapter.read(in);
          break;
        case ("appmessages"):
          result.am4Config = am4ConfigAdapter.read(in);
          break;
        case ("analytics"):
          result.analyticsConfig = analyticsConfigAdapter.read(in);
          break;
        case ("adjust"):
          result.adjustConfig = adjustConfigAdapter.read(in);
          break;
        case ("transaction_manager"):
          result.transactionManagerConfig = transactionManagerConfigAdapter.read(in);
          break;
        case ("houston"):
          result.houstonConfig = houstonConfigAdapter.read(in);
          break;
        case ("ads"):
          result.advertiserConfig = advertiserConfigAdapter.read(in);
          break;
        case ("auth"):
          result.authConfig = authConfigAdapter.read(in);
          break;
        case ("consent"):
          result.consentConfig = consentConfigAdapter.read(in);
          break;
        case ("braze"):
          result.brazeConfig = brazeConfigAdapter.read(in);
          break;
        case ("amplitude"):
          result.amplitudeConfig = amplitudeConfigAdapter.read(in);
          break;
        // ldTrack is a plain string, and TypeAdapters.STRING turns a JSON null into a null field.
        case ("ldTrack"):
          result.ldTrack = TypeAdapters.STRING.read(in);
          break;
        // Unknown keys are skipped along with their values, which keeps nextName aligned with the
        // next key and lets the JSON carry sections this class does not model.
        default:
          in.skipValue();
          break;
      }
    }
    in.endObject();
    return result;
  }

  @Override
  public void write(JsonWriter out, Config value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    // Each section is written only when it is non-null, so a Config read from {"adjust":{...}}
    // writes back just the adjust key. The order written here differs from the read switch, which
    // accepts keys in any order.
    out.beginObject();
    if (null != value.premiumConfiguration) {
      out.name("premium_configuration");
      premiumConfigurationAdapter.write(out, value.premiumConfiguration);
    }

    if (null != value.am4Config) {
      out.name("appmessages");
      am4ConfigAdapter.write(out, value.am4Config);
    }

    if (null != value.analyticsConfig) {
      out.name("analytics");
      analyticsConfigAdapter.write(out, value.analyticsConfig);
    }
    if (null != value.adjustConfig) {
      out.name("adjust");
      adjustConfigAdapter.write(out, value.adjustConfig);
    }
    if (null != value.transactionManagerConfig) {
      out.name("transaction_manager");
      transactionManagerConfigAdapter.write(out, value.transactionManagerConfig);
    }

    if (null != value.houstonConfig) {
      out.name("houston");
      houstonConfigAdapter.write(out, value.houstonConfig);
    }

    if (null != value.advertiserConfig) {
      out.name("ads");
      advertiserConfigAdapter.write(out, value.advertiserConfig);
    }

    if (null != value.authConfig) {
      out.name("auth");
      authConfigAdapter.write(out, value.authConfig);
    }

    if (null != value.bigFootConfig) {
      out.name("bigfoot");
      bigFootConfigAdapter.write(out, value.bigFootConfig);
    }

    if (null != value.consentConfig) {
      out.name("consent");
      consentConfigAdapter.write(out, value.consentConfig);
    }

    if (null != value.brazeConfig) {
      out.name("braze");
      brazeConfigAdapter.write(out, value.brazeConfig);
    }

    if (null != value.amplitudeConfig) {
      out.name("amplitude");
      amplitudeConfigAdapter.write(out, value.amplitudeConfig);
    }

    if (null != value.ldTrack) {
      out.name("ldTrack");
      TypeAdapters.STRING.write(out, value.ldTrack);
    }

    out.endObject();
  }
}
