/*
 * Converts a pressure in millibars to millimeters of mercury and prints it as a whole number, or
 * "-" for NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class MmOfMercuryUnit extends MeasureUnit {

	private static final double MMHG_PER_MB = 0.75;
	public static final DecimalFormat decimalFormat = new DecimalFormat("0");

	public MmOfMercuryUnit(int ordinal) {
		super(ordinal);
		this.symbolResId = StringRes.mm_of_mercury_symbol;
		this.titleResId = StringRes.mm_of_mercury_title;
	}

	@Override
	public String format(double value) {
		if (Double.isNaN(value))
			return "-";
		
		return decimalFormat.format(convert(value));
	}

	/**
	 * 1013 mbar times MMHG_PER_MB is 759.75, printed as "760".
	 */
	public double convert(double value) {
		return value * MMHG_PER_MB;
	}
}
