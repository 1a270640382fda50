/*
 * High temperature parameter that reads getMaxTempText, the same source MaxTempParam uses. Only
 * its id and label differ, and one label serves every size.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class HighTempParam extends DegreeParam
{
   public HighTempParam()
   {
      super( ParamId.HIGH_TEMP.id, StringRes.high );
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getMaxTempText( weatherUnit );
   }
}
