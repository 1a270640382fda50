/*
 * Converts a Fahrenheit temperature to Celsius and prints it as a whole number, or "?" for NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class CelsiusUnit extends MeasureUnit {
	public static final DecimalFormat decimalFormat = new DecimalFormat("0");
	
	public CelsiusUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.celsius_symbol;
		this.titleResId = StringRes.celsius_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "?";
		
		// Math.round rounds halves up before the "0" pattern sees the value. So 36.5 F, which is
		// 2.5 C, prints "3" rather than the "2" that the pattern's half-even rounding alone would
		// give.
		double straitValue = Math.round(convert(value));

		return decimalFormat.format(straitValue);
	}
	
	public double convert(double value) {
		return (value - 32) * 5.0 / 9.0;
	}
}
