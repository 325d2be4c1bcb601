package sk.zalriro.assecoandi.util;

import java.math.BigDecimal;

public final class ValueUtils
{
	/**
	 * Reads a number stored as text; null stays null.
	 */
	public static BigDecimal getBigDecimal(String value)
	{
		return value == null ? null : new BigDecimal(value.trim());
	}

	/**
	 * Keeps the digits, the decimal dot and a leading minus, dropping grouping characters.
	 */
	public static String onlyNumeric(String value)
	{
		// Example: " -1 234.50 " becomes "1234.50", then the minus is put back: "-1234.50". A null
		// value throws NullPointerException.
		String result = value.trim().replaceAll("[^0-9.]", "");
		return value.trim().startsWith("-") ? "-" + result : result;
	}
}
