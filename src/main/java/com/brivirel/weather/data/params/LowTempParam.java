/*
 * Low temperature parameter that reads getMinTempText, the same source MinTempParam uses. Only its
 * id and label differ, and one label serves every size.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class LowTempParam extends DegreeParam
{
   public LowTempParam()
   {
      super( ParamId.LOW_TEMP.id, StringRes.low );
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getMinTempText( weatherUnit );
   }
}
