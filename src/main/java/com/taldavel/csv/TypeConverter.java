package com.taldavel.csv;

/**
 * Converts type to and from CSV field.
 */
public interface TypeConverter
{
	/**
	 * Converts between a value and its CSV field text.
	 */
	CharSequence toCsvField(Object value);
	Object fromCsvField(CharSequence field);
	boolean mayNeedQuotes();
}
