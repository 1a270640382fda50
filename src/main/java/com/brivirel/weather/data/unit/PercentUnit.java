/*
 * Prints a percentage unchanged as a whole number, or "-" for NaN. MeasureUnit creates it as
 * PERCENT but does not put it in byOrdinal.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class PercentUnit extends MeasureUnit {

	public static final DecimalFormat decimalFormat = new DecimalFormat("0");

	public PercentUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.percent_symbol;
		this.titleResId = StringRes.percent_symbol;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "-";
		
		// Fractions round half to even, so 55.5 prints "56" and 54.5 prints "54".
		return decimalFormat.format(convert(value));
	}

	public double convert(double value) {
		return value;
	}
}
