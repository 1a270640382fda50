/*
 * Converts PremiumType to and from its three JSON names using a pair of lookup tables filled once
 * in the static block. This follows the same pattern as PremiumConfiguration$TypeAdapter.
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

public final class PremiumType$TypeAdapter extends TypeAdapter<PremiumType>  {

	public static final TypeToken<PremiumType> TYPE_TOKEN = TypeToken.get(PremiumType.class);

	private static final java.util.HashMap<String, PremiumType> NAME_TO_CONSTANT = new java.util.HashMap<String, PremiumType>(3);
	private static final java.util.HashMap<PremiumType, String> CONSTANT_TO_NAME = new java.util.HashMap<PremiumType, String>(3);

	static {
		NAME_TO_CONSTANT.put("subscription_only", PremiumType.SUBSCRIPTION_ONLY);
		NAME_TO_CONSTANT.put("inapp_only", PremiumType.INAPP_ONLY);
		NAME_TO_CONSTANT.put("full", PremiumType.FULL);

		CONSTANT_TO_NAME.put(PremiumType.SUBSCRIPTION_ONLY, "subscription_only");
		CONSTANT_TO_NAME.put(PremiumType.INAPP_ONLY, "inapp_only");
		CONSTANT_TO_NAME.put(PremiumType.FULL, "full");
	}

	/**
	 * Gson is accepted but not kept.
	 */
	public PremiumType$TypeAdapter(Gson gson) {
	}

	@Override
	public PremiumType read(JsonReader reader)  throws IOException  {

		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}

		// Unknown names return null. For example, "lifetime" gives null while "full" gives FULL.
		return NAME_TO_CONSTANT.get(reader.nextString());

	}

	@Override
	public void write(JsonWriter writer, PremiumType value) throws IOException {
		// Null writes JSON null; otherwise the table name is written, so INAPP_ONLY becomes
		// "inapp_only".
		writer.value(value == null ? null : CONSTANT_TO_NAME.get(value));
	}
}
