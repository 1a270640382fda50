/*
 * Prints a temperature unchanged as a whole number, or "?" for NaN. The input is on the same
 * Fahrenheit scale that CelsiusUnit converts from.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class FahrenheitUnit extends MeasureUnit {
	public static final DecimalFormat decimalFormat = new DecimalFormat("0");
	
	public FahrenheitUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.fahrenheit_symbol;
		this.titleResId = StringRes.fahrenheit_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "?";
		
		// Rounding half up first means 70.5 prints "71", where the half-even pattern alone would
		// print "70".
		double straitValue = Math.round(convert(value));
		return decimalFormat.format(straitValue);
	}
	
	public double convert(double value) {
		return value;
	}
}
