/*
 * Turns a speed into a Beaufort force number from 0 to 12 and prints it as a whole number, or "-"
 * when the speed is NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class BeaufortUnit extends MeasureUnit {

	public static final DecimalFormat decimalFormat = new DecimalFormat("0");

	public BeaufortUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.beaufort_symbol;
		this.titleResId = StringRes.beaufort_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "-";
		
		return decimalFormat.format(convert(value));
	}

	/**
	 * Each threshold is an exclusive upper bound, checked in ascending order. So 15 gives 3, and
	 * exactly 12 also gives 3. Negative values give 0, and anything from 118 up gives 12.
	 */
	public double convert(double value) {
		if (value < 1.1) {
			return 0;
		} else if (value < 5.6) {
			return 1;
		} else if (value < 12) {
			return 2;
		} else if (value < 20) {
			return 3;
		} else if (value < 29) {
			return 4;
		} else if (value < 39) {
			return 5;
		} else if (value < 50) {
			return 6;
		} else if (value < 62) {
			return 7;
		} else if (value < 75) {
			return 8;
		} else if (value < 89) {
			return 9;
		} else if (value < 103) {
			return 10;
		} else if (value < 118) {
			return 11;
		}
		else {
			return 12;
		}
	}
}
