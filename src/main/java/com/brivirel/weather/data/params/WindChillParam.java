package com.brivirel.weather.data.params;

import com.brivirel.weather.StringRes;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.DayHourWeather;

/**
 * Wind chill parameter with its own short and shorter labels. Its text comes from
 * DayHourWeather.getWindChillText, formatted in the user's temperature unit.
 */
public class WindChillParam extends DegreeParam
{
   public WindChillParam()
   {
      super( ParamId.WIND_CHILL.id, StringRes.wind_chill, StringRes.wind_chill_short, StringRes.wind_chill_shorter, -1 );
   }

   @Override
   public MeasureUnit getUnit( final UserSettings us )
   {
      // Returns the same unit as the inherited DegreeParam.getUnit, so this override does not
      // change behaviour.
      return us.getTempUnit();
   }

   @Override
   public String getValueText( final MeasureUnit weatherUnit, final DayHourWeather day )
   {
      return day.getWindChillText( weatherUnit );
   }
}
