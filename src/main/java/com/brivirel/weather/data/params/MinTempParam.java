/*
 * Minimum temperature parameter, formatted by getMinTempText in the user's temperature unit. The
 * min label is used for every label size.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class MinTempParam extends DegreeParam
{
   public MinTempParam()
   {
      super( ParamId.MIN_TEMP.id, StringRes.min );
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getMinTempText( weatherUnit );
   }
}
