/*
 * Base type for display units, plus a fixed set of shared unit instances grouped by quantity. Each
 * subclass takes a raw value on one input scale (Fahrenheit, km/h, millibars, kilometers or
 * millimeters), converts it and formats it, with a placeholder for NaN. The static block builds
 * every unit with the ordinal of a UnitKind constant and groups them per quantity into arrays. It
 * also registers them in byOrdinal, so fromOrdinal can turn an integer back into its unit.
 */
package com.brivirel.weather.data.unit;

import android.content.Context;
import android.util.SparseArray;

public abstract class MeasureUnit {
	public static final MeasureUnit CELSIUS;
	public static final MeasureUnit FAHRENHEIT;
	public static final MeasureUnit[] TEMPERATURE_UNITS;
	
	public static final MeasureUnit MILES_PER_HOUR;
	public static final MeasureUnit KILOMETERS_PER_HOUR;
	public static final MeasureUnit METERS_PER_SECOND;
	public static final MeasureUnit KNOTS;
	public static final MeasureUnit BEAUFORT;
	/**
	 * Array order is set independently of ordinals. SPEED_UNITS begins with KILOMETERS_PER_HOUR
	 * even though MILES_PER_HOUR has the lower ordinal, 2 against 3.
	 */
	public static final MeasureUnit[] SPEED_UNITS;
	
	public static final MeasureUnit INCHES_OF_MERCURY;
	public static final MeasureUnit MM_OF_MERCURY;
	public static final MeasureUnit MBAR;
	public static final MeasureUnit KILOPASCAL;
	public static final MeasureUnit[] PRESSURE_UNITS;
	
	public static final MeasureUnit KILOMETERS;
	public static final MeasureUnit MILES;
	
	public static final MeasureUnit MILLIMETERS;
	public static final MeasureUnit INCHES;
	
	public static final MeasureUnit PERCENT;
	
	/**
	 * Keyed by UnitKind ordinal. A SparseArray maps int keys without boxing them.
	 */
	public static final SparseArray<MeasureUnit> byOrdinal;
	
	/**
	 * Resource ids that each subclass constructor assigns right after calling super. getSymbol
	 * resolves symbolResId.
	 */
	public int symbolResId;
	public int titleResId;
	public int ordinal;

	static {
		CELSIUS = new CelsiusUnit(UnitKind.UNIT_TEMP_CELSIUS.ordinal());
		FAHRENHEIT = new FahrenheitUnit(UnitKind.UNIT_TEMP_FAHRENHEIT.ordinal());
		TEMPERATURE_UNITS = new MeasureUnit[] {
			CELSIUS, FAHRENHEIT
		};
		MILES_PER_HOUR = new MilesPerHourUnit(UnitKind.UNIT_SPEED_MILES_PER_HOUR.ordinal());
		KILOMETERS_PER_HOUR = new KilometersPerHourUnit(UnitKind.UNIT_SPEED_KILOMETERS_PER_HOUR.ordinal());
		METERS_PER_SECOND = new MetersPerSecondUnit(UnitKind.UNIT_SPEED_METER_PER_SECOND.ordinal());
		KNOTS = new KnotsUnit(UnitKind.UNIT_SPEED_KNOTS.ordinal());
		BEAUFORT = new BeaufortUnit(UnitKind.UNIT_SPEED_BEAUFORT.ordinal());
		SPEED_UNITS = new MeasureUnit[] {
				KILOMETERS_PER_HOUR, MILES_PER_HOUR,  METERS_PER_SECOND, KNOTS, BEAUFORT 
		};
		INCHES_OF_MERCURY = new InchesOfMercuryUnit(UnitKind.UNIT_PRESSURE_INCHES.ordinal());
		MM_OF_MERCURY = new MmOfMercuryUnit(UnitKind.UNIT_PRESSURE_MM.ordinal());
		MBAR = new MbarUnit(UnitKind.UNIT_PRESSURE_MBAR.ordinal());
		KILOPASCAL = new KilopascalUnit(UnitKind.UNIT_PRESSURE_KPASCAL.ordinal());
		PRESSURE_UNITS = new MeasureUnit[] {
				INCHES_OF_MERCURY, MM_OF_MERCURY, MBAR,  KILOPASCAL 
		};
		KILOMETERS = new KilometersUnit(UnitKind.UNIT_DISTANCE_KILOMETERS.ordinal());
		MILES = new MilesUnit(UnitKind.UNIT_DISTANCE_MILES.ordinal());
		MILLIMETERS = new MillimetersUnit(UnitKind.UNIT_PRECIPITATION_MM.ordinal());
		INCHES = new InchesUnit(UnitKind.UNIT_PRECIPITATION_INCHES.ordinal());
		PERCENT = new PercentUnit(UnitKind.UNIT_INTEGER_PERCENT.ordinal());
		
		// Fifteen units are registered here. PERCENT, whose ordinal is 12, is not, so
		// fromOrdinal(12) returns null.
		byOrdinal = new SparseArray<MeasureUnit>();
		byOrdinal.put(UnitKind.UNIT_TEMP_CELSIUS.ordinal(), CELSIUS);
		byOrdinal.put(UnitKind.UNIT_TEMP_FAHRENHEIT.ordinal(), FAHRENHEIT);
		byOrdinal.put(UnitKind.UNIT_SPEED_KILOMETERS_PER_HOUR.ordinal(), KILOMETERS_PER_HOUR);
		byOrdinal.put(UnitKind.UNIT_SPEED_METER_PER_SECOND.ordinal(), METERS_PER_SECOND);
		byOrdinal.put(UnitKind.UNIT_SPEED_MILES_PER_HOUR.ordinal(), MILES_PER_HOUR);
		byOrdinal.put(UnitKind.UNIT_SPEED_KNOTS.ordinal(), KNOTS);
		byOrdinal.put(UnitKind.UNIT_SPEED_BEAUFORT.ordinal(), BEAUFORT);
		byOrdinal.put(UnitKind.UNIT_DISTANCE_KILOMETERS.ordinal(), KILOMETERS);
		byOrdinal.put(UnitKind.UNIT_DISTANCE_MILES.ordinal(), MILES);
		byOrdinal.put(UnitKind.UNIT_PRESSURE_INCHES.ordinal(), INCHES_OF_MERCURY);
		byOrdinal.put(UnitKind.UNIT_PRESSURE_MBAR.ordinal(), MBAR);
		byOrdinal.put(UnitKind.UNIT_PRESSURE_MM.ordinal(), MM_OF_MERCURY);
		byOrdinal.put(UnitKind.UNIT_PRESSURE_KPASCAL.ordinal(), KILOPASCAL);
		byOrdinal.put(UnitKind.UNIT_PRECIPITATION_INCHES.ordinal(), INCHES);
		byOrdinal.put(UnitKind.UNIT_PRECIPITATION_MM.ordinal(), MILLIMETERS);
	}
	
	/**
	 * SparseArray.get returns null for any ordinal without an entry, so unknown or unregistered
	 * values give null rather than an exception.
	 */
	public static MeasureUnit fromOrdinal(int ordinal) {
		return byOrdinal.get(ordinal);
	}
	
	public MeasureUnit(int ordinal) {
		this.ordinal = ordinal;
	}
	
	/**
	 * Implementations take the value on their quantity's input scale and return only the number
	 * text, without the unit symbol.
	 */
	public abstract String format(double value);
	
	/**
	 * Needs a Context because the symbol is a string resource, looked up at call time.
	 */
	public String getSymbol(Context context) {
		return context.getString(this.symbolResId);
	}
	
	public int getOrdinal() {
		return this.ordinal;
	}
	
	/**
	 * Each unit's ordinal, and so its byOrdinal key, comes from the position of these constants.
	 * Reordering or inserting constants shifts those numbers, while appending at the end keeps the
	 * existing ones.
	 */
	public static enum UnitKind {
		UNIT_TEMP_CELSIUS,
		UNIT_TEMP_FAHRENHEIT,
		UNIT_SPEED_MILES_PER_HOUR,
		UNIT_SPEED_KILOMETERS_PER_HOUR,
		UNIT_SPEED_METER_PER_SECOND, 
		UNIT_PRESSURE_INCHES,
		UNIT_PRESSURE_MM,
		UNIT_PRESSURE_MBAR,
		UNIT_DISTANCE_KILOMETERS,
		UNIT_DISTANCE_MILES,
		UNIT_PRECIPITATION_MM,
		UNIT_PRECIPITATION_INCHES,
		UNIT_INTEGER_PERCENT,
		UNIT_PRESSURE_KPASCAL,
		UNIT_SPEED_KNOTS,
		UNIT_SPEED_BEAUFORT
	}
}
