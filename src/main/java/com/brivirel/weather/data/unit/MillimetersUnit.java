/*
 * Prints precipitation already in millimeters with at most one decimal, or "-" for NaN. InchesUnit
 * converts from this same scale.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class MillimetersUnit extends MeasureUnit {

	public static final DecimalFormat decimalFormat = new DecimalFormat("0.#");

	public MillimetersUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.millimeters_symbol;
		this.titleResId = StringRes.millimeters_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "-";
		
		// The "0.#" pattern keeps one optional decimal, so 2.34 prints "2.3" and 3.0 prints "3".
		return decimalFormat.format(convert(value));
	}

	public double convert(double value) {
		return value;
	}
}
