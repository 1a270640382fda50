/*
 * Precipitation amount parameter. getText takes the unit from the user's precipitation setting and
 * passes it to getPrecipitationText, so the output follows whichever unit the user picked.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class PrecipitationParam extends WeatherParam
{
   public PrecipitationParam()
   {
      super( ParamId.PRECIPITATION.id, StringRes.precipitation, StringRes.precipitation_short, StringRes.precipitation_shorter, -1 );
   }

   @Override
   public MeasureUnit getUnit( final UserSettings us )
   {
      return us.getPrecipitationUnit();
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getPrecipitationText( weatherUnit );
   }
}
