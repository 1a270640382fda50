/*
 * Converts a pressure in millibars to inches of mercury and prints it with at most two decimals,
 * or "-" for NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class InchesOfMercuryUnit extends MeasureUnit {

    private static final double MB_PER_INHG = 33.8637526;
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.##");

    public InchesOfMercuryUnit(int ordinal) {
        super(ordinal);
        this.symbolResId = StringRes.inches_of_mercury_symbol;
        this.titleResId = StringRes.inches_of_mercury_title;
    }

    @Override
    public String format(double value) {
        if (Double.isNaN(value))
            return "-";

        return decimalFormat.format(convert(value));
    }

    /**
     * Dividing by MB_PER_INHG maps 1013.25 to about 29.921, which the "0.##" pattern shows as
     * "29.92". Trailing zero decimals are dropped.
     */
    public double convert(double value) {
        return value / MB_PER_INHG;
    }
}
