/*
 * Converts a speed in kilometers per hour to meters per second and prints it as a whole number, or
 * "-" for NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class MetersPerSecondUnit extends MeasureUnit { 
	
	private static final double MPS_PER_KMPH = 0.2777777777777778;
	public static final DecimalFormat decimalFormat = new DecimalFormat("0");

	public MetersPerSecondUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.meter_per_second_symbol;
		this.titleResId = StringRes.meter_per_second_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "-";
		
		return decimalFormat.format(convert(value));
	}

	/**
	 * For example, 50 km/h times MPS_PER_KMPH is about 13.89, printed as "14". Speeds under about
	 * 1.8 km/h print "0".
	 */
	public double convert(double value) {
		return value * MPS_PER_KMPH;
	}
}
