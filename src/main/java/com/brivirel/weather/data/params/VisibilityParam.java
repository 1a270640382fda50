/*
 * Visibility parameter. getText takes the unit from the user's visibility setting and passes it to
 * getVisibilityText, and the parameter has dedicated short and shorter labels.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class VisibilityParam extends WeatherParam
{
   public VisibilityParam()
   {
      super( ParamId.VISIBILITY.id, StringRes.visibility, StringRes.visibility_short, StringRes.visibility_shorter, -1 );
   }

   @Override
   public MeasureUnit getUnit( final UserSettings us )
   {
      return us.getVisibilityUnit();
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getVisibilityText( weatherUnit );
   }
}
