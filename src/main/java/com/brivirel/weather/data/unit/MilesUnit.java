/*
 * Converts a distance in kilometers to miles and prints it as a whole number, or "-" for NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class MilesUnit extends MeasureUnit {

	private static final double KILOMETERS_PER_MILE = 1.609344;
	public static final DecimalFormat decimalFormat = new DecimalFormat("0");

	public MilesUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.miles_symbol;
		this.titleResId = StringRes.miles_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "-";
		
		return decimalFormat.format(convert(value));
	}

	/**
	 * 10 km divided by KILOMETERS_PER_MILE is about 6.21, printed as "6". Distances under about
	 * 0.8 km print "0".
	 */
	public double convert(double value) {
		return value / KILOMETERS_PER_MILE;
	}
}
