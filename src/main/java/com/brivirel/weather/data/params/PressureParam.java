/*
 * Air pressure parameter. getText takes the unit from the user's pressure setting and passes it to
 * getPressureText, and the parameter has dedicated short and shorter labels.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

public class PressureParam extends WeatherParam
{
   public PressureParam()
   {
      super( ParamId.PRESSURE.id, StringRes.pressure, StringRes.pressure_short, StringRes.pressure_shorter, -1 );
   }

   @Override
   public MeasureUnit getUnit( final UserSettings us )
   {
      return us.getPressureUnit();
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getPressureText( weatherUnit );
   }
}
