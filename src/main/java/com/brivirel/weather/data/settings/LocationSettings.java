/*
 * Holds five string-to-string maps that Gson fills from JSON, each field bound to the lowercase
 * key given in its SerializedName annotation.
 */
package com.brivirel.weather.data.settings;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocationSettings {
	@SerializedName("directlocation")
	public Map<String, String> directLocation;
	@SerializedName("reverselocation")
	public Map<String, String> reverseLocation;
	@SerializedName("postcodelocation")
	public Map<String, String> postcodeLocation;
	@SerializedName("locationbyid")
	public Map<String, String> locationById;
	@SerializedName("locationbyautocomplete")
	public Map<String, String> locationByAutocomplete;

	{
		// The instance initializer gives every map an empty, insertion-ordered LinkedHashMap. When
		// Gson builds the object through the no-arg constructor, a key missing from the JSON
		// leaves an empty map rather than null.
		directLocation = new LinkedHashMap<String, String>();
		reverseLocation = new LinkedHashMap<String, String>();
		postcodeLocation = new LinkedHashMap<String, String>();
		locationById = new LinkedHashMap<String, String>();
		locationByAutocomplete = new LinkedHashMap<String, String>();
	}
}
