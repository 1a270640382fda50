/*
 * Fills a Place from a flat location JSON object and records its id as a source for the
 * WEATHER_LIVE provider. parse creates the Place and passes it to the instance fillLocation, which
 * ignores the language and calls the static filler.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.ProviderType;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherLiveLocationParser {
	
	
	public WeatherLiveLocationParser(){
		
	}
	
	public Place parse(SupportLanguage lang, JSONObject obj) throws Exception{
		Place w = new Place( lang);
		fillLocation( lang, obj, w);
		return w;
	}
	
	public void fillLocation( SupportLanguage lang, JSONObject obj, Place loc ) throws Exception{
		fillLocation( loc, obj);
	}
	
	public static void fillLocation( Place w, JSONObject json) throws JSONException {
		w.setSource(json.getString("id"), ProviderType.WEATHER_LIVE); 
		w.setName(json.getString("city"));
		w.setCountry(json.getString("country"));
		w.setRegion(json.getString("region"));
		// Coordinates come from the keys "ltd" and "lng". Any missing key throws JSONException,
		// and the fields set before it stay on the Place.
		w.setCoordinates(json.getDouble("ltd"), json.getDouble("lng"));
	}
}
