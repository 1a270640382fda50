/*
 * Maximum temperature parameter, formatted by getMaxTempText in the user's temperature unit. The
 * max label is used for every label size.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class MaxTempParam extends DegreeParam
{
   public MaxTempParam()
   {
      super( ParamId.MAX_TEMP.id, StringRes.max );
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getMaxTempText( weatherUnit );
   }
}
