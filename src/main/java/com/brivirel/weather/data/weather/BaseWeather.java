/*
 * Holds the fields shared by day and hour weather samples, filled from a builder or from an
 * Android Parcel, and written back out to a Bundle. Subclass builders set these fields through the
 * generic BaseWeatherBuilder, whose setters return the concrete builder through self(), so chained
 * calls keep the subclass setters available. The Parcel constructor consumes the first bundle in
 * the parcel, so a subclass must write the bundle from writeToBundle first and read its own bundle
 * only after super(p).
 */
package com.brivirel.weather.data.weather;

import android.os.Bundle;
import android.os.Parcel;

import java.io.Serializable;

/**
 * Shared fields of a weather sample. The timestamp is held in milliseconds. Subclasses parcel
 * these fields as a first bundle, ahead of their own. Serializable, so a serialized day or hour
 * keeps these fields too.
 */
public abstract class BaseWeather implements Serializable {

	// Marker values for data that is not available
	public static long NO_VALUE_LONG = -1;
	/**
	 * NaN marks a missing double. Because NaN == NaN is false in Java, a missing value must be
	 * detected with Double.isNaN rather than ==.
	 */
	public static double NO_VALUE_DOUBLE = Double.NaN;

	public final long timestamp;
	public final boolean current;
	public final int weatherCode;
	public final boolean dayLight;
	public final long locationId;

	
	
	public BaseWeather( long timestamp, boolean current, int weatherCode, long locationId, boolean dayLight){
		this.timestamp = timestamp;
		this.current = current;
		this.weatherCode = weatherCode;
		this.dayLight = dayLight;
		this.locationId = locationId;
		
	}
	
	/**
	 * Reads exactly one bundle. A subclass's own bundle must come after it in the parcel.
	 */
	public BaseWeather( Parcel p){
		Bundle b = p.readBundle();
		this.timestamp = b.getLong( "timestamp");
		this.current = b.getBoolean( "current");
		this.weatherCode = b.getInt( "weatherCode");
		this.locationId = b.getLong( "locationId");
		this.dayLight = b.getBoolean( "dayLight");
		
	}
	
	public BaseWeather( BaseWeatherBuilder builder){
		this.timestamp = BaseWeatherBuilder.getTimestamp( builder);
		this.current = BaseWeatherBuilder.isCurrent( builder);
		this.weatherCode = BaseWeatherBuilder.getWeatherCode( builder);
		this.dayLight = BaseWeatherBuilder.isDayLight( builder);
		this.locationId = BaseWeatherBuilder.getLocationId( builder);
	}
	
	public int getIconCode(){
		// The icon depends on the daylight flag as well as the code, so the same code can give a
		// day or a night symbol.
		return WeatherIconResolver.getSymbolRes( weatherCode, dayLight);
	}
	
	public long getTimestampSeconds(){
		// Integer division truncates, so 1500 ms gives 1 s.
		return timestamp / 1000;
	}
	
	public void writeToBundle( Bundle b ){
		b.putLong( "timestamp", timestamp);
		b.putBoolean( "current", current);
		b.putInt( "weatherCode", weatherCode);
		b.putLong( "locationId", locationId);
		b.putBoolean( "dayLight", dayLight);
		
	}


	/**
	 * T is the concrete builder type, so setTimestampSeconds and the other setters can be chained
	 * with subclass setters.
	 */
	public static abstract class BaseWeatherBuilder<T extends BaseWeatherBuilder>{
	
		
		public long timestamp;
		public boolean current;
		public int weatherCode;
		public boolean dayLight;
		
		/**
		 * Stays NO_VALUE_LONG (-1) until setLocationId is called. The other fields start at Java's
		 * zero and false.
		 */
		public long locationId = NO_VALUE_LONG;
		
		public BaseWeatherBuilder(){
		}
		
		public static long getTimestamp( BaseWeatherBuilder b) {
			return b.timestamp;
		}
		
		public static int getWeatherCode( BaseWeatherBuilder b) {
			return b.weatherCode;
		}
		
		public static boolean isCurrent( BaseWeatherBuilder b) {
			return b.current;
		}
		
		public static boolean isDayLight( BaseWeatherBuilder b) {
			return b.dayLight;
		}
		
		public static long getLocationId( BaseWeatherBuilder b) {
			return b.locationId;
		}
		
		// Stored internally in milliseconds
		public T setTimestampSeconds( long timestamp){
			// For example, 90 seconds is stored as 90000. The marker value is not special-cased
			// here.
			this.timestamp = timestamp * 1000;
			return self();
		}
		
		public T setWeatherCode( int code){
			this.weatherCode = code;
			return self();
		}
		
		
		
		public T setCurrent( boolean current){
			this.current = current;
			return self();
		}
		
		public T setDayLight( boolean dayLight){
			this.dayLight = dayLight;
			return self();
		}
		
		public T setLocationId( long id){
			this.locationId = id;
			return self();
		}
		
		
		/**
		 * Each subclass returns this, which gives the setters their concrete return type.
		 */
		public abstract T self();
		
	}
	
}
