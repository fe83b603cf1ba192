/*
 * Contract for looking up and registering a TypeConverter per Java class.
 */
package com.taldavel.csv;

public interface ConverterFactory {

	public TypeConverter getTypeConverter(Class<?> clazz);

	public void registerTypeConverter(Class<?> clazz, TypeConverter typeConverter);

}
