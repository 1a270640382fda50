/*
 * Sunset parameter, typed as a TimeParam. Its unit is null and its value text is always the
 * placeholder "-", so getText returns "-" for any day without reading it.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class SunsetParam extends TimeParam
{
   public SunsetParam()
   {
      super( ParamId.SUNSET.id, StringRes.sunset, StringRes.sunset_short, StringRes.sunset_shorter, -1 );
   }

   @Override
   public MeasureUnit getUnit( final UserSettings us )
   {
      return null;
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return "-";
   }
}
