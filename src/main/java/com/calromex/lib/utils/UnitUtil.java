/*
 * Static metric and imperial conversions. Each pair multiplies by one factor and divides by that
 * same factor, so a round trip returns the input up to floating-point rounding.
 */
package com.calromex.lib.utils;

public class UnitUtil {
	public static double km2mile(double km) {
		return 0.62137 * km;
	}

	public static double mile2km(double mile) {
		return mile / 0.62137;
	}

	public static double cm2inch(double cm) {
		return 0.3937 * cm;
	}

	public static double inch2cm(double inch) {
		return inch / 0.3937;
	}

	public static double kg2pound(double kg) {
		return 2.20462 * kg;
	}

	public static double pound2kg(double pound) {
		return pound / 2.20462;
	}
}
