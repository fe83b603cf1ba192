package com.taldavel.csv;

public interface ConverterFactory {

	public TypeConverter getTypeConverter(Class<?> paramClass);

	public void registerTypeConverter(Class<?> paramClass, TypeConverter paramTypeConverter);

}
