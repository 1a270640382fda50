/*
 * Holds one day's summary: minimum and maximum temperature plus sun and moon rise and set times,
 * built from compact JSON keys, from a builder or from a Parcel. fromJson reads u, cod, tMi and
 * tMa as required keys that throw when missing, and reads sr, ss, mr and ms as optional keys
 * defaulting to NO_VALUE_LONG. The builder turns seconds into milliseconds but keeps the marker as
 * it is, and getSunrise and its siblings divide back to seconds while passing the marker through.
 * writeToParcel and the Parcel constructor use two bundles in the same order: base fields first,
 * then this class's own.
 */
package com.brivirel.weather.data.weather;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.brivirel.weather.data.unit.MeasureUnit;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class DayWeather extends BaseWeather implements Parcelable, Serializable {

	public final double tempMin;
	public final double tempMax;
	public final long sunrise;
	public final long sunset;
	public final long moonrise;
	public final long moonset;

	
	public DayWeather( Parcel p){
		super( p);
		Bundle b = p.readBundle();
		
		// These keys must match the ones in writeToParcel. A key that is absent reads as 0 rather
		// than failing.
		this.tempMin = b.getDouble( "tempMinF", 0);
		this.tempMax = b.getDouble( "tempMaxF", 0);
		this.sunrise = b.getLong( "sunrise");
		this.sunset = b.getLong( "sunset");
		this.moonrise = b.getLong( "moonrise");
		this.moonset = b.getLong( "moonset");
	}
	
	public DayWeather( DayWeatherBuilder builder){
		super( builder);
		this.tempMin = DayWeatherBuilder.getTempMin( builder);
		this.tempMax = DayWeatherBuilder.getTempMax( builder);
		this.sunrise = DayWeatherBuilder.getSunrise( builder);
		this.sunset = DayWeatherBuilder.getSunset( builder);
		this.moonrise = DayWeatherBuilder.getMoonrise( builder);
		this.moonset = DayWeatherBuilder.getMoonset( builder);
	}
	
	/**
	 * "u" is in seconds and becomes milliseconds. locationId stays NO_VALUE_LONG, and build forces
	 * dayLight to true.
	 */
	public static DayWeather fromJson( JSONObject json) throws JSONException{
		return new DayWeather.DayWeatherBuilder()
			.setTimestampSeconds( json.getLong( "u"))
			.setWeatherCode( json.getInt( "cod"))
			.setTempMin( json.getDouble( "tMi"))
			.setTempMax( json.getDouble( "tMa"))
			.setSunrise( json.optLong( "sr", NO_VALUE_LONG))
			.setSunset( json.optLong( "ss", NO_VALUE_LONG))
			.setMoonrise( json.optLong( "mr", NO_VALUE_LONG))
			.setMoonset( json.optLong( "ms", NO_VALUE_LONG))
			.build();
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields and the own fields are read back as two separate bundles
		Bundle base = new Bundle();
		// The base bundle goes first because BaseWeather(Parcel) reads the first bundle, and the
		// constructor here reads the second.
		super.writeToBundle( base);
		dest.writeBundle( base);
		Bundle b = new Bundle();
		b.putDouble( "tempMinF", this.tempMin);
		b.putDouble( "tempMaxF", this.tempMax);
		b.putLong( "sunrise", this.sunrise);
		b.putLong( "sunset", this.sunset);
		b.putLong( "moonrise", this.moonrise);
		b.putLong( "moonset", this.moonset);
		dest.writeBundle( b);
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Android uses this static CREATOR to rebuild instances from a Parcel through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<DayWeather> CREATOR = new Parcelable.Creator<DayWeather>() {

		@Override
		public DayWeather createFromParcel(Parcel p) {
			return new DayWeather( p);
		}

		@Override
		public DayWeather[] newArray(int size) {
			return new DayWeather[ size];
		}
	};

	public long getSunrise(){
		// The marker passes through unchanged. Without the check, -1 / 1000 would give 0 in
		// integer division and look like a real time. A stored 3600000 returns 3600.
		return sunrise == NO_VALUE_LONG ? NO_VALUE_LONG : sunrise / 1000;
	}
	
	public long getSunset(){
		return sunset == NO_VALUE_LONG ? NO_VALUE_LONG : sunset / 1000;
	}
	
	public long getMoonrise(){
		return moonrise == NO_VALUE_LONG ? NO_VALUE_LONG : moonrise / 1000;
	}
	
	public long getMoonset(){
		return moonset == NO_VALUE_LONG ? NO_VALUE_LONG : moonset / 1000;
	}
	
	@Override
	public String toString(){
		return ToStringBuilder.reflectionToString( this);
	}


	public String formatTempMin( MeasureUnit unit){
		return unit.format( tempMin);
	}
	
	public String formatTempMax( MeasureUnit unit){
		return unit.format( tempMax);
	}
	
	@Override
	public boolean equals(Object o) {
		// Compares the timestamp, code, location, both temperatures and the four times. The
		// current and dayLight flags are not compared.
		if (o == null || !(o instanceof DayWeather)){
			return false;
		}
		
		DayWeather w = (DayWeather) o;
		
		return this.timestamp == w.timestamp
			&& this.weatherCode == w.weatherCode
			&& this.locationId == w.locationId
			&& this.tempMin == w.tempMin
			&& this.tempMax == w.tempMax
			&& this.sunrise == w.sunrise
			&& this.sunset == w.sunset
			&& this.moonrise == w.moonrise
			&& this.moonset == w.moonset;
	}
	
	
	public static final class DayWeatherBuilder extends BaseWeatherBuilder<DayWeatherBuilder>{
		
		public double tempMin;
		public double tempMax;
		
		/**
		 * Times start at the marker, so any time that is never set reads as not available.
		 */
		public long sunrise = NO_VALUE_LONG;
		public long sunset = NO_VALUE_LONG;
		
		public long moonrise = NO_VALUE_LONG;
		public long moonset = NO_VALUE_LONG;
		
		public DayWeatherBuilder(){
		}
		
		public DayWeatherBuilder setTempMin(double tempMin) {
			this.tempMin = tempMin;
			return this;
		}
		public static double getTempMin(DayWeatherBuilder b) {
			return b.tempMin;
		}
		public DayWeatherBuilder setTempMax(double tempMax) {
			this.tempMax = tempMax;
			return this;
		}
		public static double getTempMax(DayWeatherBuilder b) {
			return b.tempMax;
		}
		
		
		
		// Times are given in seconds and stored in milliseconds
		public DayWeatherBuilder setSunrise(long sunrise) {
			// The marker is kept as it is, so it is not turned into -1000. Any other value is in
			// seconds, so 21600 is stored as 21600000.
			if (sunrise == NO_VALUE_LONG){
				this.sunrise = sunrise;
			}else{
				this.sunrise = sunrise * 1000;
			}
			return this;
		}


		public static long getSunrise(DayWeatherBuilder b) {
			return b.sunrise;
		}


		public DayWeatherBuilder setSunset(long sunset) {
			if (sunset == NO_VALUE_LONG){
				this.sunset = sunset;
			}else{
				this.sunset = sunset * 1000;
			}
			return this;
		}


		public static long getSunset(DayWeatherBuilder b) {
			return b.sunset;
		}


		public DayWeatherBuilder setMoonrise(long moonrise) {
			if (moonrise == NO_VALUE_LONG){
				this.moonrise = moonrise;
			}else{
				this.moonrise = moonrise * 1000;
			}
			return this;
		}


		public static long getMoonrise(DayWeatherBuilder b) {
			return b.moonrise;
		}


		public DayWeatherBuilder setMoonset(long moonset) {
			if (moonset == NO_VALUE_LONG){
				this.moonset = moonset;
			}else{
				this.moonset = moonset * 1000;
			}
			return this;
		}


		public static long getMoonset(DayWeatherBuilder b) {
			return b.moonset;
		}


		@Override
		public DayWeatherBuilder self() {
			return this;
		}

		public DayWeather build(){
			// Always sets dayLight to true, overriding any earlier setDayLight, so day samples
			// resolve to the day variant of the icon.
			setDayLight( true);
			return new DayWeather( this);
		}

	}
}
