/*
 * Converts precipitation in millimeters to inches and prints it with at most two decimals, or "-"
 * for NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class InchesUnit extends MeasureUnit {

	private static final double INCHES_PER_MM = 0.03937;
	public static final DecimalFormat decimalFormat = new DecimalFormat("0.##");

	public InchesUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.inches_symbol;
		this.titleResId = StringRes.inches_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "-";
		
		return decimalFormat.format(convert(value));
	}

	/**
	 * For example, 10 mm times INCHES_PER_MM is 0.3937, printed as "0.39". A value of 0 prints "0"
	 * because the optional decimals are dropped.
	 */
	public double convert(double value) {
		return value * INCHES_PER_MM;
	}
}
