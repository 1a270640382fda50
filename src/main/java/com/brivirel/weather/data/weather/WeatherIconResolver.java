/*
 * Maps a numeric weather condition code and a day-light flag to a drawable resource id; several
 * codes share one icon, and most icons have a separate night variant chosen when the flag is
 * false.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.DrawableRes;

public class WeatherIconResolver {

	/**
	 * Each case group returns the day drawable when dayLight is true and the night drawable
	 * otherwise; for example 353 with dayLight false shares the group with 176 and 263 and yields
	 * the light rain showers night icon.
	 */
	public static int getSymbolRes(int code, boolean dayLight) {
		switch (code) {
		case 116:
			return dayLight ? DrawableRes.wsymbol_0002_sunny_intervals : DrawableRes.wsymbol_0004_black_low_cloud;
		case 119:
			return dayLight ? DrawableRes.wsymbol_0003_white_cloud : DrawableRes.wsymbol_0004_black_low_cloud;
		case 122:
			// This code ignores the flag and returns the same icon by day and by night.
			return DrawableRes.wsymbol_0004_black_low_cloud;
		case 143:
			// Both branches name the same mist drawable, so the flag has no effect here.
			return dayLight ? DrawableRes.wsymbol_0006_mist : DrawableRes.wsymbol_0006_mist;
		case 176:
		case 263:
		case 353:
			return dayLight ? DrawableRes.wsymbol_0009_light_rain_showers : DrawableRes.wsymbol_0025_light_rain_showers_night;
		case 179:
		case 362:
		case 365:
		case 374:
			return dayLight ? DrawableRes.wsymbol_0013_sleet_showers : DrawableRes.wsymbol_0029_sleet_showers_night;
		case 182:
		case 185:
		case 281:
		case 284:
		case 311:
		case 314:
		case 317:
		case 350:
		case 377:
			return dayLight ? DrawableRes.wsymbol_0021_cloudy_with_sleet : DrawableRes.wsymbol_0037_cloudy_with_sleet_night;
		case 200:
		case 386:
		case 392:
			return dayLight ? DrawableRes.wsymbol_0016_thundery_showers : DrawableRes.wsymbol_0032_thundery_showers_night;
		case 227:
			return dayLight ? DrawableRes.wsymbol_0019_cloudy_with_light_snow : DrawableRes.wsymbol_0035_cloudy_with_light_snow_night;
		case 230:
		case 320:
		case 329:
		case 332:
		case 338:
			return dayLight ? DrawableRes.wsymbol_0020_cloudy_with_heavy_snow : DrawableRes.wsymbol_0036_cloudy_with_heavy_snow_night;
		case 248:
		case 260:
			// As with mist, fog has a single icon for day and night.
			return dayLight ? DrawableRes.wsymbol_0007_fog : DrawableRes.wsymbol_0007_fog;
		case 266:
		case 293:
		case 296:
			return dayLight ? DrawableRes.wsymbol_0017_cloudy_with_light_rain : DrawableRes.wsymbol_0033_cloudy_with_light_rain_night;
		case 299:
		case 305:
		case 356:
			return dayLight ? DrawableRes.wsymbol_0010_heavy_rain_showers : DrawableRes.wsymbol_0026_heavy_rain_showers_night;
		case 302:
		case 308:
		case 359:
			return dayLight ? DrawableRes.wsymbol_0018_cloudy_with_heavy_rain : DrawableRes.wsymbol_0034_cloudy_with_heavy_rain_night;
        case 323:
		case 326:
		case 368:
			return dayLight ? DrawableRes.wsymbol_0011_light_snow_showers : DrawableRes.wsymbol_0027_light_snow_showers_night;
		case 335:
		case 371:
		case 395:
			return dayLight ? DrawableRes.wsymbol_0012_heavy_snow_showers : DrawableRes.wsymbol_0028_heavy_snow_showers_night;
		case 389:
			return dayLight ? DrawableRes.wsymbol_0024_thunderstorms : DrawableRes.wsymbol_0040_thunderstorms_night;
		// Any code not listed, including negative or unknown values, gets the sunny icon by day
		// and the clear sky night icon otherwise.
		default:
			return dayLight ? DrawableRes.wsymbol_0001_sunny : DrawableRes.wsymbol_0008_clear_sky_night;
		}
	}

}
