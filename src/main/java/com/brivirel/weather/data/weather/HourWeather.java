/*
 * Holds one hourly sample: temperature, condition text and a set of optional readings, each a
 * double where NaN (NO_VALUE_DOUBLE) means not available. fromJson takes the timestamp in seconds
 * and the daylight flag from the caller, reads cod, txt and t as required keys, and reads the rest
 * with optDouble defaulting to NaN. The builder uses the same NaN defaults, so any reading that is
 * never set stays marked, and it also carries the original flag. writeToParcel writes the base
 * bundle and then this class's own bundle, and the Parcel constructor reads them in that order.
 * Equality compares only a subset of fields and treats two NaN readings as equal.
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

public class HourWeather extends BaseWeather implements Parcelable, Serializable {
	
	public final String weatherText;
	
	/**
	 * Values are stored exactly as received. No unit conversion happens in this class.
	 */
	public final double feelsLikeF;
	public final double dewPointF;
	public final double windSpeedKmph;
	public final double windDirDegree;
	public final double windChillF;
	public final double precipMM;
	public final double chanceOfPrecipPercent;
	public final double visibilityKM;
	public final double humidityPercent;
	public final double pressureMbar;
	public final double pressurePrediction;
	
	public final double tempF;

	/**
	 * False for an hour filled in between two fed hours (see WeatherFeedLoader.interpolateHours).
	 */
	public boolean original = true;
	
	/**
	 * original is not written to the parcel, so an hour rebuilt from a Parcel always has the
	 * default true.
	 */
	public HourWeather( Parcel p){
		super( p);
		Bundle b = p.readBundle();
		
		// A NaN that was written comes back as NaN. A key that is absent reads as 0.0 instead.
		this.tempF = b.getDouble( "tempF", 0);
		this.weatherText = b.getString( "weatherText");
		
		this.feelsLikeF = b.getDouble( "feelsLikeF");
		this.dewPointF = b.getDouble( "dewPointF");
		this.windSpeedKmph = b.getDouble( "windSpeedKmph");
		this.windDirDegree = b.getDouble( "windDirDegree");
		this.windChillF = b.getDouble( "windChillF");
		this.precipMM = b.getDouble( "precipMM");
		this.chanceOfPrecipPercent = b.getDouble( "chanceOfPrecipPercent");
		this.visibilityKM = b.getDouble( "visibilityKM");
		this.humidityPercent = b.getDouble( "humidityPercent");
		this.pressureMbar = b.getDouble( "pressureMbar");
		this.pressurePrediction = b.getDouble( "pressurePrediction");
		
	}

	/**
	 * Every field comes from the builder, including original, which is the only way false reaches
	 * an instance.
	 */
	public HourWeather( HourWeatherBuilder builder){
		super( builder);
		this.tempF = HourWeatherBuilder.getTemp( builder);
		this.weatherText = HourWeatherBuilder.getWeatherText( builder);
		
		this.feelsLikeF = HourWeatherBuilder.getFeelsLike( builder);
		this.dewPointF = HourWeatherBuilder.getDewPoint( builder);
		this.windSpeedKmph = HourWeatherBuilder.getWindSpeed( builder);
		this.windDirDegree = HourWeatherBuilder.getWindDir( builder);
		this.windChillF = HourWeatherBuilder.getWindChill( builder);
		this.precipMM = HourWeatherBuilder.getPrecip( builder);
		this.chanceOfPrecipPercent = HourWeatherBuilder.getPrecipChance( builder);
		this.visibilityKM = HourWeatherBuilder.getVisibility( builder);
		this.humidityPercent = HourWeatherBuilder.getHumidity( builder);
		this.pressureMbar = HourWeatherBuilder.getPressure( builder);
		this.pressurePrediction = HourWeatherBuilder.getPressurePrediction( builder);
		this.original = builder.original;
	}
	
	/**
	 * timestamp is in seconds, so 3600 is stored as 3600000 ms. Unlike DayWeather, dayLight comes
	 * from the caller. Missing "cod", "txt" or "t" throws, while any other missing key leaves NaN.
	 */
	public static HourWeather fromJson( long timestamp, JSONObject json,  boolean dayLight) throws JSONException{
		return new HourWeatherBuilder()
			.setTimestampSeconds( timestamp)
			.setWeatherCode( json.getInt( "cod"))
			.setWeatherText( json.getString( "txt"))
			.setTemp( json.getDouble( "t"))
			
			.setFeelsLike( json.optDouble( "fL", NO_VALUE_DOUBLE))
			.setDewPoint( json.optDouble( "dew", NO_VALUE_DOUBLE))
			.setWindSpeed( json.optDouble( "wS", NO_VALUE_DOUBLE))
			.setWindDir( json.optDouble( "wD", NO_VALUE_DOUBLE))
			.setWindChill( json.optDouble( "wC", NO_VALUE_DOUBLE))
			.setPrecip( json.optDouble( "pr", NO_VALUE_DOUBLE))
			.setPrecipChance( json.optDouble( "prC", NO_VALUE_DOUBLE))
			.setVisibility( json.optDouble( "v", NO_VALUE_DOUBLE))
			.setHumidity( json.optDouble( "hu", NO_VALUE_DOUBLE))
			.setPressure( json.optDouble( "p", NO_VALUE_DOUBLE))
			.setPressurePrediction( json.optDouble( "pP", NO_VALUE_DOUBLE))
			
			.setDayLight( dayLight)
			.build();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields and the own fields are read back as two separate bundles
		Bundle base = new Bundle();
		// Must come before the own bundle to match the read order in the Parcel constructor.
		super.writeToBundle( base);
		dest.writeBundle( base);
		Bundle b = new Bundle();
		
		b.putDouble( "tempF", this.tempF);
		// A null weatherText is stored and read back as null.
		b.putString( "weatherText", this.weatherText);
		
		b.putDouble( "feelsLikeF", this.feelsLikeF);
		b.putDouble( "dewPointF", this.dewPointF);
		b.putDouble( "windSpeedKmph", this.windSpeedKmph);
		b.putDouble( "windDirDegree", this.windDirDegree);
		b.putDouble( "windChillF", this.windChillF);
		b.putDouble( "precipMM", this.precipMM);
		b.putDouble( "chanceOfPrecipPercent", this.chanceOfPrecipPercent);
		b.putDouble( "visibilityKM", this.visibilityKM);
		b.putDouble( "humidityPercent", this.humidityPercent);
		b.putDouble( "pressureMbar", this.pressureMbar);
		b.putDouble( "pressurePrediction", this.pressurePrediction);
		
		dest.writeBundle( b);
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<HourWeather> CREATOR = new Parcelable.Creator<HourWeather>() {

		@Override
		public HourWeather createFromParcel(Parcel p) {
			return new HourWeather( p);
		}

		@Override
		public HourWeather[] newArray(int size) {
			return new HourWeather[ size];
		}
	};
	

	/**
	 * Unlike DayWeatherBuilder, build does not touch dayLight, so it stays false unless
	 * setDayLight is called.
	 */
	public static class HourWeatherBuilder extends BaseWeatherBuilder<HourWeatherBuilder>{
		
		/**
		 * temp starts at 0.0 rather than NaN, and fromJson always sets it from a required key.
		 */
		public double temp;
		public String weatherText;
		/**
		 * The optional readings start as NaN so that a reading that is never set stays marked as
		 * missing.
		 */
		public double feelsLike = NO_VALUE_DOUBLE;
		public double dewPoint = NO_VALUE_DOUBLE;
		public double windSpeed = NO_VALUE_DOUBLE;
		public double windDir = NO_VALUE_DOUBLE;
		public double windChill = NO_VALUE_DOUBLE;
		public double precip = NO_VALUE_DOUBLE;
		public double precipChance = NO_VALUE_DOUBLE;
		public double visibility = NO_VALUE_DOUBLE;
		public double humidity = NO_VALUE_DOUBLE;
		public double pressure = NO_VALUE_DOUBLE;
		public double pressurePrediction = NO_VALUE_DOUBLE;
		/**
		 * setOriginal(false) marks an hour as filled in rather than fed. The flag then reaches the
		 * built instance.
		 */
		public boolean original = true;
		
		public HourWeatherBuilder setTemp(double temp) {
			this.temp = temp;
			return this;
		}
		public static double getTemp(HourWeatherBuilder b) {
			return b.temp;
		}
		public HourWeatherBuilder setWeatherText(String weatherText) {
			this.weatherText = weatherText;
			return this;
		}
		public static String getWeatherText(HourWeatherBuilder b) {
			return b.weatherText;
		}
		
		
		public HourWeatherBuilder setFeelsLike(double feelsLike) {
			this.feelsLike = feelsLike;
			return this;
		}
		public static double getFeelsLike(HourWeatherBuilder b) {
			return b.feelsLike;
		}
		
		public HourWeatherBuilder setDewPoint(double dewPoint) {
			this.dewPoint = dewPoint;
			return this;
		}
		public static double getDewPoint(HourWeatherBuilder b) {
			return b.dewPoint;
		}
		
		public HourWeatherBuilder setWindSpeed(double windSpeed) {
			this.windSpeed = windSpeed;
			return this;
		}
		public static double getWindSpeed(HourWeatherBuilder b) {
			return b.windSpeed;
		}
		
		public HourWeatherBuilder setWindDir(double windDir) {
			this.windDir = windDir;
			return this;
		}
		public static double getWindDir(HourWeatherBuilder b) {
			return b.windDir;
		}
		
		public HourWeatherBuilder setWindChill(double windChill) {
			this.windChill = windChill;
			return this;
		}
		public static double getWindChill(HourWeatherBuilder b) {
			return b.windChill;
		}
		
		public HourWeatherBuilder setPrecip(double precip) {
			this.precip = precip;
			return this;
		}
		public static double getPrecip(HourWeatherBuilder b) {
			return b.precip;
		}
		
		public HourWeatherBuilder setPrecipChance(double precipChance) {
			this.precipChance = precipChance;
			return this;
		}
		public static double getPrecipChance(HourWeatherBuilder b) {
			return b.precipChance;
		}
		
		public HourWeatherBuilder setVisibility(double visibility) {
			this.visibility = visibility;
			return this;
		}
		public static double getVisibility(HourWeatherBuilder b) {
			return b.visibility;
		}
		
		public HourWeatherBuilder setHumidity(double humidity) {
			this.humidity = humidity;
			return this;
		}
		public static double getHumidity(HourWeatherBuilder b) {
			return b.humidity;
		}
		
		public HourWeatherBuilder setPressure(double pressure) {
			this.pressure = pressure;
			return this;
		}
		public static double getPressure(HourWeatherBuilder b) {
			return b.pressure;
		}
		
		public HourWeatherBuilder setPressurePrediction(double presurePrediction) {
			this.pressurePrediction = presurePrediction;
			return this;
		}
		public static double getPressurePrediction(HourWeatherBuilder b) {
			return b.pressurePrediction;
		}
		
		public HourWeatherBuilder setOriginal(boolean original) {
			this.original = original;
			return this;
		}

		@Override
		public HourWeatherBuilder self() {
			return this;
		}
		

		/**
		 * No field is forced here, unlike DayWeatherBuilder.build.
		 */
		public HourWeather build(){
			return new HourWeather( this);
		}
		
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof HourWeather)){
			return false;
		}
		
		HourWeather hourWeather = (HourWeather) o;
		
		// timestamp, code, location and temperature are compared exactly, and five optional
		// readings go through sameValue. Dew point, wind, visibility, humidity, text, current,
		// dayLight and original are not compared. Two hours that both lack feelsLike (NaN) still
		// compare equal.
		return this.timestamp == hourWeather.timestamp
			&& this.weatherCode == hourWeather.weatherCode
			&& this.locationId == hourWeather.locationId
			&& this.tempF == hourWeather.tempF
			&& sameValue( this.feelsLikeF, hourWeather.feelsLikeF)
			&& sameValue( this.precipMM, hourWeather.precipMM)
			&& sameValue( this.pressureMbar, hourWeather.pressureMbar)
			&& sameValue( this.pressurePrediction, hourWeather.pressurePrediction)
			&& sameValue( this.chanceOfPrecipPercent, hourWeather.chanceOfPrecipPercent);
	}
	
	private static boolean sameValue( double a, double b){
		// In Java NaN == NaN is false, so the second test makes two missing values match. NaN with
		// NaN gives true, and 1.0 with NaN gives false.
		return a == b || (Double.isNaN( a) && Double.isNaN( b));
	}
	
	public String getWeatherText(){
		return weatherText;
	}
	
	public String formatTemp( MeasureUnit unit){
		// The stored value, NaN included, goes to MeasureUnit.format unchanged.
		return unit.format( tempF);
	}
	
	public String formatFeelsLike( MeasureUnit unit){
		return unit.format( feelsLikeF);
	}
	
	public String formatDewPoint( MeasureUnit unit){
		return unit.format( dewPointF);
	}
	
	public String formatWindSpeed( MeasureUnit unit){
		return unit.format( windSpeedKmph);
	}
	
	public String formatWindChill( MeasureUnit unit){
		return unit.format( windChillF);
	}
	
	public String formatPrecipitation( MeasureUnit unit){
		return unit.format( precipMM);
	}
	
	public String formatPrecipChance( MeasureUnit unit){
		return unit.format( chanceOfPrecipPercent);
	}
	
	public String formatVisibility( MeasureUnit unit){
		return unit.format( visibilityKM);
	}
	
	public String formatHumidity( MeasureUnit unit){
		return unit.format( humidityPercent);
	}
	
	public String formatPressure( MeasureUnit unit){
		return unit.format( pressureMbar);
	}
	@Override
	public String toString(){
		return ToStringBuilder.reflectionToString(this);
	}
}
