/*
 * Converts a speed in kilometers per hour to knots and prints it as a whole number, or "-" for
 * NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class KnotsUnit extends MeasureUnit {

	private static final double KNOTS_PER_KMPH = 0.539956803455724;
	public static final DecimalFormat decimalFormat = new DecimalFormat("0");

	public KnotsUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.knots_symbol;
		this.titleResId = StringRes.knots_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "-";
		
		return decimalFormat.format(convert(value));
	}

	/**
	 * For example, 20 km/h times KNOTS_PER_KMPH is about 10.8, printed as "11". Speeds under about
	 * 0.93 km/h print "0".
	 */
	public double convert(double value) {
		return value * KNOTS_PER_KMPH;
	}
}
