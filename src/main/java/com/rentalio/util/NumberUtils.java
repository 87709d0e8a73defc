/*
 * Numeric helpers: rounding to decimal places, reading a byte as unsigned, parsing text whose
 * decimal separator is a comma or a point, converting numbers, booleans or text to a requested
 * boxed type, and zero-padded binary text. convert relies on parse for anything that is neither a
 * Number nor a Boolean.
 */
package com.rentalio.util;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class NumberUtils {

	public static void main(String[] args) throws ParseException {
		round(10.1345,2);
	}

	public static double round(double value){
		return Math.round(value);
	}

	/**
	 * Round to certain number of decimals
	 * 
	 * @param toFormat
	 * @param places
	 * @return
	 */
	public static double round(double toFormat, int places) {
		// Scales, rounds to a long and scales back: 10.1345 with 2 places gives round(1013.45) =
		// 1013, then 10.13.
		return Math.round(toFormat * Math.pow(10, places)) / Math.pow(10, places);
	}
	
	

	public static Integer convertInt(byte b) {
		// Reads the byte as unsigned: -1 becomes 255 and -128 becomes 128.
		if (b < 0) {
			return b + 256;
		}
		return (int) b;
	}

	/**
	 * Parse number from string that contain ',' or '.'
	 * 
	 * @param str
	 * @param loc
	 * @return
	 * @throws ParseException
	 */
	public static Number parse(String str, Locale loc) throws ParseException {
		// The locale comes from the text itself: a string with a comma uses French rules, where
		// the comma is the decimal separator, so "3,5" gives 3.5; otherwise English rules, so
		// "3.5" gives 3.5.
		Locale locale = Locale.FRANCE;
		if (str.contains(",") == false) {
			locale = Locale.ENGLISH;

		}
		NumberFormat frmt = NumberFormat.getInstance(locale);
		return frmt.parse(str);
	}

	public static int parseHex(String str) {

		return Integer.parseInt(str, 16);
	}

	public static int parseDecimal(String str) {
		return Integer.parseInt(str, 10);
	}

	/**
	 * Convert something to other number class
	 * 
	 * @param obj
	 *            source object
	 * @param type
	 *            number type
	 * @return
	 * @throws ParseException
	 */
	public static Number convert(Object obj, Class type) throws ParseException {
		Number number;
		if (obj instanceof Number) {
			number = (Number) obj;
			if (type == Float.class) {
				return number.floatValue();
			}
			if (type == Double.class) {
				return number.doubleValue();
			}
			if (type == Integer.class) {
				return number.intValue();
			}
			if (type == Long.class) {
				return number.longValue();
			}
			if (type == Byte.class) {
				return number.byteValue();
			}
			if (type == Short.class) {
				return number.shortValue();
			}
		} else if (obj instanceof Boolean) {
			// A Boolean becomes 1 or 0 and then goes through the same type chain.
			number = ((boolean) obj) ? 1 : 0;
			if (type == Float.class) {
				return number.floatValue();
			}
			if (type == Double.class) {
				return number.doubleValue();
			}
			if (type == Integer.class) {
				return number.intValue();
			}
			if (type == Long.class) {
				return number.longValue();
			}
			if (type == Byte.class) {
				return number.byteValue();
			}
			if (type == Short.class) {
				return number.shortValue();
			}
		} else {
			// Other objects are parsed from their toString text, so "12,7" requested as Integer
			// gives 12 because intValue truncates.
			number = parse(obj.toString(), Locale.FRANCE);
			if (type == Float.class) {
				return number.floatValue();
			}
			if (type == Double.class) {
				return number.doubleValue();
			}
			if (type == Integer.class) {
				return number.intValue();
			}
			if (type == Long.class) {
				return number.longValue();
			}
			if (type == Byte.class) {
				return number.byteValue();
			}
			if (type == Short.class) {
				return number.shortValue();
			}
		}
		// Reached when type is none of the six boxed classes checked above.
		throw new ParseException("", 0);
	}
	public static String toBinary(int number,int size){
		// Left-pads the binary digits with zeros to size characters: toBinary(5, 8) gives
		// "00000101"; longer text, such as the 32 digits of a negative number, is not cut, and
		// size 0 or less returns null.
		return (size > 0) ? String.format(Locale.ENGLISH,"%"+size+"s",Integer.toBinaryString(number)).replaceAll(" ","0") : null;
	}
}
