/*
 * Converts HoustonConfig to and from JSON by walking tokens directly. read fills a new instance's
 * five string fields from keys of the same names as the field annotations. write emits only the
 * non-null fields, so reading its output back gives the same values.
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

public final class HoustonConfig$TypeAdapter extends TypeAdapter<HoustonConfig>  {
	public static final TypeToken<HoustonConfig> TYPE_TOKEN = TypeToken.get(HoustonConfig.class);

	private final Gson mGson;

	public HoustonConfig$TypeAdapter(Gson gson) {
		this.mGson = gson;
	}

	@Override
	public HoustonConfig read(JsonReader reader) throws IOException {
		// A JSON null yields a null config; nextNull consumes the token so the reader stays in
		// step for the caller.
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}

		HoustonConfig result = null;
		if (reader.peek() == JsonToken.BEGIN_OBJECT) {
			reader.beginObject();
			result = new HoustonConfig();
		} else {
			// Any non-object value, such as a string or array, is consumed and yields null instead
			// of throwing.
			reader.skipValue();
			return result;
		}
		// Keys may come in any order. A repeated key overwrites the earlier value, and a missing
		// key leaves its field null.
		while (reader.hasNext()) {
			String jsonTag = reader.nextName();
			switch (jsonTag) {
				case "api_key": {
					result.apiKey = TypeAdapters.STRING.read(reader);
					break;
				}
				case "api_secret_key": {
					result.apiSecretKey = TypeAdapters.STRING.read(reader);
					break;
				}
				case "config_url": {
					result.configUrl = TypeAdapters.STRING.read(reader);
					break;
				}
				case "ldtrack_adjust_event_token": {
					result.ldTrackAdjustEventToken = TypeAdapters.STRING.read(reader);
					break;
				}
				case "subldtrack_adjust_event_token": {
					result.subldTrackAdjustEventToken = TypeAdapters.STRING.read(reader);
					break;
				}
				default: {
					// skipValue discards the whole value, nested objects included, so unknown keys
					// do not break parsing.
					reader.skipValue();
					break;
				}
			}
		}
		reader.endObject();
		return result;
	}

	@Override
	public void write(JsonWriter writer, HoustonConfig source) throws IOException {
		if (source == null) {
			writer.nullValue();
			return;
		}
		writer.beginObject();
		// Null fields are left out rather than written as JSON null. Key order differs from
		// read's, which does not matter because read matches by name.
		if (source.apiSecretKey != null) {
			writer.name("api_secret_key");
			TypeAdapters.STRING.write(writer, source.apiSecretKey);
		}
		if (source.apiKey != null) {
			writer.name("api_key");
			TypeAdapters.STRING.write(writer, source.apiKey);
		}
		if (source.configUrl != null) {
			writer.name("config_url");
			TypeAdapters.STRING.write(writer, source.configUrl);
		}
		if (source.ldTrackAdjustEventToken != null) {
			writer.name("ldtrack_adjust_event_token");
			TypeAdapters.STRING.write(writer, source.ldTrackAdjustEventToken);
		}
		if (source.subldTrackAdjustEventToken != null) {
			writer.name("subldtrack_adjust_event_token");
			TypeAdapters.STRING.write(writer, source.subldTrackAdjustEventToken);
		}
		writer.endObject();
	}
}
