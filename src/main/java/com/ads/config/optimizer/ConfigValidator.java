package com.ads.config.optimizer;

import android.content.res.AssetManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Checks the structure of the advertiser config before any of it is applied: each known section
 * present must be an object, flags must be integers and ad unit keys, slots and URLs strings.
 */
public class ConfigValidator {

  private static final String[] SECTIONS = {
      "banner_config", "native_config", "inter_config", "rewarded_config", "app_open_config"};
  private static final String[] NESTED = {"cached", "amazon_bidding"};
  private static final String[] FLAGS = {"enabled", "location", "viewability", "should_show_consent"};
  private static final String[] NUMBERS = {"inter_await_time_sec", "sessions_start_caching_delay_sec"};

  public final AssetManager assets;

  public ConfigValidator(AssetManager assets) {
    this.assets = assets;
  }

  /** @throws JSONException naming the first key whose value has the wrong type */
  public void validate(JSONObject config) throws JSONException {
    validateObject(config);
    for (String section : SECTIONS) {
      if (config.has(section)) {
        JSONObject object = config.getJSONObject(section);
        validateObject(object);
        for (String nested : NESTED) {
          if (object.has(nested)) validateObject(object.getJSONObject(nested));
        }
      }
    }
  }

  private void validateObject(JSONObject object) throws JSONException {
    for (String flag : FLAGS) {
      if (object.has(flag) && !(object.get(flag) instanceof Integer)) {
        throw new JSONException(flag + " is not an integer flag");
      }
    }
    for (String number : NUMBERS) {
      if (object.has(number) && !(object.get(number) instanceof Number)) {
        throw new JSONException(number + " is not a number");
      }
    }
    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
      String key = keys.next();
      if ((key.endsWith("_adunit") || key.endsWith("_adunit_small") || key.endsWith("_slot")
          || key.endsWith("_url") || key.endsWith("_key")) && !(object.get(key) instanceof String)) {
        throw new JSONException(key + " is not a string");
      }
    }
  }
}
