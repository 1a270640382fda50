/*
 * Chance-of-precipitation parameter whose unit is always percent, whatever the user settings say.
 * getText therefore passes MeasureUnit.PERCENT to getPrecipitationChanceText, and the parameter
 * has its own short and shorter labels.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class PrecipitationChanceParam extends WeatherParam
{
   public PrecipitationChanceParam()
   {
      super( ParamId.PRECIPITATION_CHANCE.id, StringRes.precipitation_chance, StringRes.precipitation_chance_short, StringRes.precipitation_chance_shorter, -1 );
   }

   @Override
   public MeasureUnit getUnit( final UserSettings us )
   {
      return MeasureUnit.PERCENT;
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getPrecipitationChanceText( weatherUnit );
   }
}
