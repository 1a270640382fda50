/*
 * Root of the weather parameter types, and also a registry holding one shared instance of each of
 * the sixteen parameters, looked up by numeric id. Callers normally call getText, which asks the
 * subclass for a unit based on UserSettings and then passes that unit and a DayHourWeather to the
 * subclass's getValueText. Each instance keeps its id, three label resource ids of decreasing
 * length, and a metricId.
 */
package com.brivirel.weather.data.params;

import android.util.SparseArray;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public abstract class WeatherParam
{
   /**
    * The static fields initialise in textual order before the static block runs, so every instance
    * exists by the time its id is read below.
    */
   public static final DegreeParam maxTemp = new MaxTempParam();
   public static final DegreeParam minTemp = new MinTempParam();
   public static final DegreeParam highTemp = new HighTempParam();
   public static final DegreeParam lowTemp = new LowTempParam();
   public static final DegreeParam feelsLike = new FeelsLikeParam();
   public static final WeatherParam humidity = new HumidityParam();
   public static final WeatherParam pressure = new PressureParam();
   public static final WeatherParam precipitation = new PrecipitationParam();
   public static final WeatherParam precipitationChance = new PrecipitationChanceParam();
   public static final WeatherParam visibility = new VisibilityParam();
   public static final WeatherParam dewPoint = new DewPointParam();
   public static final WeatherParam windChill = new WindChillParam();
   public static final TimeParam sunrise = new SunriseParam();
   public static final TimeParam sunset = new SunsetParam();
   public static final TimeParam moonrise = new MoonriseParam();
   public static final TimeParam moonset = new MoonsetParam();

   /**
    * Maps each parameter id to its single shared instance. The map is filled only in the static
    * block below.
    */
   public static final SparseArray<WeatherParam> paramsById = new SparseArray<WeatherParam>();

   static
   {
      // Each key is the id that the subclass constructor took from ParamId, for example maxTemp
      // goes under 1 and moonset under 33.
      paramsById.put( maxTemp.id, maxTemp );
      paramsById.put( minTemp.id, minTemp );
      paramsById.put( highTemp.id, highTemp );
      paramsById.put( lowTemp.id, lowTemp );
      paramsById.put( feelsLike.id, feelsLike );
      paramsById.put( humidity.id, humidity );
      paramsById.put( pressure.id, pressure );
      paramsById.put( precipitation.id, precipitation );
      paramsById.put( precipitationChance.id, precipitationChance );
      paramsById.put( visibility.id, visibility );
      paramsById.put( dewPoint.id, dewPoint );
      paramsById.put( windChill.id, windChill );
      paramsById.put( sunrise.id, sunrise );
      paramsById.put( sunset.id, sunset );
      paramsById.put( moonrise.id, moonrise );
      paramsById.put( moonset.id, moonset );
   }

   public final int id;
   public final int labelRes;
   public final int shortLabelRes;
   public final int shorterLabelRes;
   public final int metricId;

   /**
    * Used by parameters with a single label: the full, short and shorter label fields all receive
    * the same resource id.
    */
   public WeatherParam( final int id, final int label, final int metricId )
   {
      this.id = id;
      this.labelRes = label;
      this.shortLabelRes = label;
      this.shorterLabelRes = label;
      this.metricId = metricId;
   }

   public WeatherParam( final int id, final int label, final int labelShort, final int labelShorter, final int metricId )
   {
      this.id = id;
      this.labelRes = label;
      this.shortLabelRes = labelShort;
      this.shorterLabelRes = labelShorter;
      this.metricId = metricId;
   }

   /**
    * Unlike ParamId.fromId, this has no fallback: SparseArray.get returns null for an id that was
    * never put, such as 15.
    */
   public static WeatherParam byId( int id )
   {
      return paramsById.get( id );
   }

   /**
    * May return null; the sunrise, sunset, moonrise and moonset parameters do, and their
    * getValueText ignores the unit.
    */
   public abstract MeasureUnit getUnit( final UserSettings us );

   /**
    * Formats the reading that this parameter selects from day, using the given unit.
    */
   public abstract String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day );

   // Formats the value in the unit chosen by the user settings
   public String getText( final UserSettings us, final DayHourWeather day )
   {
      return getValueText( getUnit( us ), day );
   }
}
