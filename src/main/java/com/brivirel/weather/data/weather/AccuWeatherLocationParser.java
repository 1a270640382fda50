/*
 * Turns a location JSON object into a Place, choosing the detailed filler when a "GeoPosition" key
 * is present and the basic one otherwise. parse creates the Place for the given language and
 * passes it to fillLocation, and the two static fillers write straight into that Place. The
 * detailed path falls back to English names when a localized name is empty, and also sets
 * coordinates and the GMT offset. The basic path sets only source, name, country and region.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.ProviderType;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds Place objects from location JSON, in a detailed or a basic shape.
 */
public class AccuWeatherLocationParser {
	
	public static final ProviderType PROVIDER = ProviderType.ACCUWEATHER;

	public AccuWeatherLocationParser(){
	}
	
	public Place parse(SupportLanguage lang, JSONObject json) throws Exception{
		Place w = new Place( lang);
		fillLocation( lang, json, w);
		return w;
	}
	
	public void fillLocation( SupportLanguage lang, JSONObject json, Place loc ) throws Exception{
		// The presence of GeoPosition picks the detailed path because fillDetailedLocation reads
		// GeoPosition and TimeZone with getJSONObject, which throws JSONException when a key is
		// absent.
		if(json.has( "GeoPosition")){
			fillDetailedLocation( loc, json);
		}else{
			fillBasicLocation( loc, json);
		}
	}
	
	public static void fillDetailedLocation( Place w, JSONObject json) throws JSONException {
		
		// A "PostalCode" result keeps its Key as an external id rather than as a source for this
		// provider.
		if ("PostalCode".equals( json.getString( "Type"))){
			w.setExternalId( json.getString( "Key"));
		}else{
			w.setSource(json.getString("Key"), PROVIDER);
		}
		String name = json.getString("LocalizedName");
		// The English fallback applies only to an empty localized name, since getString throws on
		// a missing key. A throw partway through leaves the fields set before it on the Place.
		if (name == null || name.length() == 0){
			name = json.getString("EnglishName");
		}
		w.setName(name);

		// Set the Country
		JSONObject countryObj = json.getJSONObject("Country");
		name = countryObj.getString("LocalizedName");
		if (name == null || name.length() == 0){
			name = countryObj.getString("EnglishName");
		}
		w.setCountry(name);

		// Set the Region from the Administrative Area
		JSONObject regionObj = json.getJSONObject("AdministrativeArea");
		name = regionObj.getString("LocalizedName");
		if (name == null || name.length() == 0){
			name = regionObj.getString("EnglishName");
		}
		w.setRegion(name);

		// Set the Coordinates (GeoPosition)
		JSONObject geoPosObj = json.getJSONObject("GeoPosition");
		w.setCoordinates(geoPosObj.getDouble("Latitude"),
				geoPosObj.getDouble("Longitude"));

		// Set the GMT offset of the location's time zone
		JSONObject timeZoneObj = json.getJSONObject("TimeZone");
		// The offset is kept as a double in hours, so a half-hour zone such as 5.5 survives.
		w.setTimestampHours(timeZoneObj.getDouble("GmtOffset"));
	}
	
	public static void fillBasicLocation( Place w, JSONObject json) throws JSONException {
		
		// There is no English fallback here, so an empty LocalizedName is stored as it is.
		w.setSource(json.getString("Key"), PROVIDER);
		w.setName(json.getString("LocalizedName"));
		w.setCountry(json.getJSONObject("Country").getString("LocalizedName"));
		w.setRegion(json.getJSONObject("AdministrativeArea").getString("LocalizedName"));
	}
}
