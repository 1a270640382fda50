/*
 * Maps PremiumConfiguration constants to and from plain JSON strings through two lookup tables
 * filled once in the static block. read looks up the incoming name and write looks up the
 * constant. Both tables must list the same six pairs for a written value to read back as itself.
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

public final class PremiumConfiguration$TypeAdapter extends TypeAdapter<PremiumConfiguration> {

	public static final TypeToken<PremiumConfiguration> TYPE_TOKEN = TypeToken.get(PremiumConfiguration.class);

	private static final HashMap<String, PremiumConfiguration> NAME_TO_CONSTANT = new HashMap<String, PremiumConfiguration>(6);
	private static final HashMap<PremiumConfiguration, String> CONSTANT_TO_NAME = new HashMap<PremiumConfiguration, String>(6);

	static {
		NAME_TO_CONSTANT.put("free", PremiumConfiguration.FREE);
		NAME_TO_CONSTANT.put("paid", PremiumConfiguration.PAID);
		NAME_TO_CONSTANT.put("premium", PremiumConfiguration.PREMIUM);
		// The name "premium_hacked" maps to FREE_HACKED, not PREMIUM, and the reverse table writes
		// FREE_HACKED back as "premium_hacked".
		NAME_TO_CONSTANT.put("premium_hacked", PremiumConfiguration.FREE_HACKED);
		NAME_TO_CONSTANT.put("paid_hacked", PremiumConfiguration.PAID_HACKED);
		NAME_TO_CONSTANT.put("migrated_from_paid", PremiumConfiguration.MIGRATED_FROM_PAID);
		CONSTANT_TO_NAME.put(PremiumConfiguration.FREE, "free");
		CONSTANT_TO_NAME.put(PremiumConfiguration.PAID, "paid");
		CONSTANT_TO_NAME.put(PremiumConfiguration.PREMIUM, "premium");
		CONSTANT_TO_NAME.put(PremiumConfiguration.FREE_HACKED, "premium_hacked");
		CONSTANT_TO_NAME.put(PremiumConfiguration.PAID_HACKED, "paid_hacked");
		CONSTANT_TO_NAME.put(PremiumConfiguration.MIGRATED_FROM_PAID, "migrated_from_paid");
	}

	/**
	 * The Gson argument is not stored; nothing here needs it.
	 */
	public PremiumConfiguration$TypeAdapter(Gson gson) {
	}

	@Override
	public PremiumConfiguration read(JsonReader reader) throws IOException {
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}
		// An unrecognized name such as "trial" returns null rather than throwing. nextString also
		// accepts a number token as text, while object or array tokens throw.
		return NAME_TO_CONSTANT.get(reader.nextString());
	}

	@Override
	public void write(JsonWriter writer, PremiumConfiguration value) throws IOException {
		// A null value writes JSON null.
		writer.value(value == null ? null : CONSTANT_TO_NAME.get(value));
	}
}
