/*
 * Dew point parameter with its own short and shorter labels. Its text comes from
 * DayHourWeather.getDewPointText, formatted in the user's temperature unit.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class DewPointParam extends DegreeParam
{
   public DewPointParam()
   {
      super( ParamId.DEW_POINT.id, StringRes.dew_point, StringRes.dew_point_short, StringRes.dew_point_shorter, -1 );
   }

   @Override
   public MeasureUnit getUnit( UserSettings us )
   {
      // Returns the same unit as the inherited DegreeParam.getUnit, so this override does not
      // change behaviour.
      return us.getTempUnit();
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getDewPointText( weatherUnit );
   }
}
