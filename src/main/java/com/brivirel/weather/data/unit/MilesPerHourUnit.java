/*
 * Converts a speed in kilometers per hour to miles per hour and prints it as a whole number, or
 * "-" for NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class MilesPerHourUnit extends MeasureUnit {
	
	private static final double KILOMETERS_PER_MILE = 1.609344;
	public static final DecimalFormat decimalFormat = new DecimalFormat("0");

	public MilesPerHourUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.miles_per_hour_symbol;
		this.titleResId = StringRes.miles_per_hour_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "-";
		
		return decimalFormat.format(convert(value));
	}

	/**
	 * Dividing by KILOMETERS_PER_MILE turns 100 km/h into about 62.14, printed as "62".
	 */
	public double convert(double value) {
		return value / KILOMETERS_PER_MILE;
	}
}
