/*
 * Converts a pressure in millibars to kilopascals and prints it as a whole number, or "-" for NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.StringRes;

import java.text.DecimalFormat;

public class KilopascalUnit extends MeasureUnit {

    private static final double KPASCAL_PER_MB = 0.1;
    public static final DecimalFormat decimalFormat = new DecimalFormat("0");

    public KilopascalUnit(int ordinal) {
        super(ordinal);
        this.symbolResId = StringRes.kilopascal_symbol;
        this.titleResId = StringRes.kilopascal_title;
    }

    @Override
    public String format(double value) {
        if (Double.isNaN(value))
            return "-";

        return decimalFormat.format(convert(value));
    }

    /**
     * 1013 mbar times KPASCAL_PER_MB is 101.3, which the "0" pattern prints as "101". Tenths of a
     * kilopascal are never shown.
     */
    public double convert(double value) {
        return value * KPASCAL_PER_MB;
    }
}
