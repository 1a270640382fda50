/*
 * Parameters shown as temperatures with a degree sign. Each one takes its unit from the user's
 * temperature setting, and getDegreeText appends the sign to whatever getValueText returns. Every
 * subclass in this package overrides getValueText to choose which DayHourWeather reading gets
 * formatted.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public abstract class DegreeParam extends WeatherParam
{
   public DegreeParam( final int id, final int label )
   {
      // The three-argument base constructor reuses label for the full, short and shorter labels,
      // and this passes metricId as -1.
      super( id, label, -1 );
   }

   public DegreeParam( final int id, final int label, final int labelShort, final int labelShorter, final int metricId )
   {
      super( id, label, labelShort, labelShorter, metricId );
   }

   @Override
   public MeasureUnit getUnit( final UserSettings us )
   {
      return us.getTempUnit();
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return null;
   }

   // Value text followed by the degree sign
   public String getDegreeText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return getValueText( weatherUnit, day ) + "\u00b0";
   }
}
