package com.brivirel.weather.data.params;

/**
 * A parameter shown as a time of day (sunrise, sunset, moonrise, moonset) rather than as a
 * measured value, so it has no unit of its own.
 */
public abstract class TimeParam extends WeatherParam
{
   public TimeParam( final int id, final int label, final int labelShort, final int labelShorter, final int metricId )
   {
      super( id, label, labelShort, labelShorter, metricId );
   }
}
