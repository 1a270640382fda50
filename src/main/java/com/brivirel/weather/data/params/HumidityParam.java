/*
 * Humidity parameter whose unit is always percent, whatever the user settings say. Because of
 * that, getText always hands MeasureUnit.PERCENT to getHumidityText.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class HumidityParam extends WeatherParam
{
   public HumidityParam()
   {
      super( ParamId.HUMIDITY.id, StringRes.humidity, StringRes.humidity_short, StringRes.humidity_shorter, -1 );
   }

   @Override
   public MeasureUnit getUnit( final UserSettings us )
   {
      return MeasureUnit.PERCENT;
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getHumidityText( weatherUnit );
   }
}
