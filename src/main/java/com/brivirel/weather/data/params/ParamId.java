/*
 * Numeric ids for the sixteen weather parameters, used as WeatherParam.id and as the keys of
 * WeatherParam.paramsById. The values are not contiguous.
 */
package com.brivirel.weather.data.params;

public enum ParamId
{
   MAX_TEMP( 1 ), MIN_TEMP( 2 ), HIGH_TEMP( 3 ), LOW_TEMP( 4 ), FEELS_LIKE_TEMP( 5 ), HUMIDITY( 10 ), PRESSURE( 11 ), PRECIPITATION( 12 ), PRECIPITATION_CHANCE( 13 ), VISIBILITY( 14 ), DEW_POINT( 16 ), WIND_CHILL(
            17 ), SUNRISE( 30 ), SUNSET( 31 ), MOONRISE( 32 ), MOONSET( 33 );

   public final int id;


   private ParamId( int id )
   {
      this.id = id;
   }

   /**
    * Scans values() in a linear pass and returns the first constant whose id matches. For example,
    * 16 gives DEW_POINT, while 15 matches nothing and falls through.
    */
   public static ParamId fromId( final int id )
   {
      for ( ParamId val : ParamId.values() )
      {
         if ( val.id == id )
         {
            return val;
         }
      }

      // Unknown id, fall back to humidity
      return HUMIDITY;
   }
}
