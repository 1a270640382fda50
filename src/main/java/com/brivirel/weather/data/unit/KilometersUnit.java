/*
 * Prints a distance already in kilometers as a whole number, or "-" for NaN. MilesUnit converts
 * from this same kilometer scale.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class KilometersUnit extends MeasureUnit {

	public static final DecimalFormat decimalFormat = new DecimalFormat("0");

	public KilometersUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.kilometers_symbol;
		this.titleResId = StringRes.kilometers_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "-";
		
		// Fractions are rounded by the pattern, so 0.4 prints "0" and 2.6 prints "3".
		return decimalFormat.format(convert(value));
	}

	public double convert(double value) {
		return value;
	}
}
