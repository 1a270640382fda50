/*
 * Prints a speed already in kilometers per hour as a whole number, or "-" for NaN. convert is the
 * identity because km/h is the scale the other speed units convert from.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class KilometersPerHourUnit extends MeasureUnit {

	public static final DecimalFormat decimalFormat = new DecimalFormat("0");

	public KilometersPerHourUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.kilometers_per_hour_symbol;
		this.titleResId = StringRes.kilometers_per_hour_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "-";
		
		// The "0" pattern rounds half to even, so 12.5 prints "12" and 13.5 prints "14".
		return decimalFormat.format(convert(value));
	}

	public double convert(double value) {
		return value;
	}
}
