/*
 * Feels-like temperature parameter, formatted by getFeelsLikeText. It uses the short constructor,
 * so all three label sizes show the feels_like string.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class FeelsLikeParam extends DegreeParam
{
   public FeelsLikeParam()
   {
      super( ParamId.FEELS_LIKE_TEMP.id, StringRes.feels_like );
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getFeelsLikeText( weatherUnit );
   }
}
