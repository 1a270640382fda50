/*
 * Streams TransactionManagerConfig to and from JSON. read fills a new instance from six known keys
 * and skips the rest. write emits each non-null field plus the boolean, which it always writes.
 * Strings use Gson's built-in string adapter, and the string list goes through one list adapter
 * built in the constructor and reused.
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
import java.util.List;

public final class TransactionManagerConfig$TypeAdapter extends TypeAdapter<TransactionManagerConfig>  {

	public static final TypeToken<TransactionManagerConfig> TYPE_TOKEN = TypeToken.get(TransactionManagerConfig.class);

	private final Gson mGson;

	/**
	 * Handles trackable_processors as a list whose elements each pass through the built-in string
	 * adapter.
	 */
	private final TypeAdapter<List<String>> mTypeAdapter0;

	public TransactionManagerConfig$TypeAdapter(Gson gson) {
		this.mGson = gson;
		this.mTypeAdapter0 = new com.vimeo.stag.KnownTypeAdapters.ListTypeAdapter<>(TypeAdapters.STRING, new com.vimeo.stag.KnownTypeAdapters.ListInstantiator<>());
	}

	@Override
	public TransactionManagerConfig read(JsonReader reader) throws IOException {
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}

		TransactionManagerConfig result = null;
		if (reader.peek() == JsonToken.BEGIN_OBJECT) {
			reader.beginObject();
			result = new TransactionManagerConfig();
		} else {
			// Non-object input is consumed and yields null, just as a JSON null does.
			reader.skipValue();
			return result;
		}
		while (reader.hasNext()) {
			String jsonTag = reader.nextName();
			// Missing keys leave strings and the list null and needUpdateStatus false. A repeated
			// key overwrites the earlier value.
			switch (jsonTag) {
				case "server_url": {
					result.serverUrl = TypeAdapters.STRING.read(reader);
					break;
				}
				case "api_key": {
					result.apiKey = TypeAdapters.STRING.read(reader);
					break;
				}
				case "api_secret_key": {
					result.apiSecretKey = TypeAdapters.STRING.read(reader);
					break;
				}
				case "need_update_status": {
					// The field's current value is passed along with the reader. It is false
					// unless a repeated key already set it.
					result.needUpdateStatus = com.vimeo.stag.KnownTypeAdapters.PrimitiveBooleanTypeAdapter.read(reader, result.needUpdateStatus);
					break;
				}
				case "adjust_purchase_attribution_token": {
					result.adjustPurchaseAttributionToken = TypeAdapters.STRING.read(reader);
					break;
				}
				case "trackable_processors": {
					result.trackableProcessors = mTypeAdapter0.read(reader);
					break;
				}
				default: {
					// Unknown keys are tolerated whatever their value's shape, since skipValue
					// discards nested values whole.
					reader.skipValue();
					break;
				}
			}
		}
		reader.endObject();
		return result;
	}

	@Override
	public void write(JsonWriter writer, TransactionManagerConfig source) throws IOException {
		if (source == null) {
			writer.nullValue();
			return;
		}
		writer.beginObject();
		if (source.apiSecretKey != null) {
			writer.name("api_secret_key");
			TypeAdapters.STRING.write(writer, source.apiSecretKey);
		}
		if (source.apiKey != null) {
			writer.name("api_key");
			TypeAdapters.STRING.write(writer, source.apiKey);
		}
		if (source.serverUrl != null) {
			writer.name("server_url");
			TypeAdapters.STRING.write(writer, source.serverUrl);
		}
		// Written unconditionally because a primitive boolean cannot be null, so the output always
		// has need_update_status, false by default.
		writer.name("need_update_status");
		writer.value(source.needUpdateStatus);
		if (source.adjustPurchaseAttributionToken != null) {
			writer.name("adjust_purchase_attribution_token");
			TypeAdapters.STRING.write(writer, source.adjustPurchaseAttributionToken);
		}
		if (source.trackableProcessors != null) {
			writer.name("trackable_processors");
			mTypeAdapter0.write(writer, source.trackableProcessors);
		}
		writer.endObject();
	}
}
