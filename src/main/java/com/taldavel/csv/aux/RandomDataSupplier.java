/*
 * Generates a fixed number of rows of random values for CsvWriter. Each column's type is picked
 * once at construction from the converter factory's supported types, so every row keeps the same
 * column types. previewRow builds and caches the next row, and nextRow returns that cached row and
 * clears it. Repeated previews therefore show the same row until nextRow is called.
 */
package com.taldavel.csv.aux;

import com.taldavel.csv.Config;
import com.taldavel.csv.CsvWriter;
import com.taldavel.csv.TypeConverter;
import com.taldavel.csv.converters.BaseTypeConverter;
import com.taldavel.csv.converters.StandardConverterFactory;
import com.taldavel.csv.converters.StringConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomDataSupplier implements CsvWriter.DataSupplier
{
	private final Random random = new Random();

	private final int columnCount;
	private final int rowCount;

	private final StandardConverterFactory converterFactory;
	private final Config config;

	protected final List<Class<?>> availableTypes;
	private Class<?>[] types;
	private int rowIndex;
	private Object[] rowPreview;

	public RandomDataSupplier(int columnCount, int rowCount, Config config, StandardConverterFactory converterFactory)
	{
		this.columnCount = columnCount;
		this.rowCount = rowCount;
		this.config = config;
		this.converterFactory = converterFactory;

		this.availableTypes = new ArrayList<>(converterFactory.getSupportedTypes());

		// Need to build the types first as we need to preserve column types across all rows
		this.types = buildTypes();
	}

	public Object[] produceHeader()
	{
		StringConverter stringConverter = new StringConverter();
		Object[] result = new Object[columnCount];
		for (int index = 0; index < columnCount; index++)
		{
			result[index] = stringConverter.random(6, 14);
		}

		return result;
	}

	public Object[] nextRow()
	{
		Object[] rowPreview = previewRow();
		this.rowPreview = null;

		return rowPreview;
	}

	public Object[] previewRow()
	{
		Object[] rowPreview = this.rowPreview;
		if (rowPreview != null) { return rowPreview; }

		// rowIndex advances before the test, so with rowCount 3 the calls at index 0, 1 and 2
		// build rows and every later call returns null.
		if (rowIndex++ >= rowCount) { return null; }

		rowPreview = new Object[columnCount];

		for (int colIndex = 0; colIndex < columnCount; colIndex++)
		{
			// Leave roughly one value in eight as null
			if (random.nextInt(8) == 0) { continue; }

			Class<?> clazz = types[colIndex];
			TypeConverter converter = converterFactory.getTypeConverter(clazz);
			// Each supported type's converter must be a BaseTypeConverter, since the random values
			// come from it; any other converter class throws ClassCastException here.
			BaseTypeConverter baseTypeConverter = (BaseTypeConverter) converter;
			Object value = baseTypeConverter.random();

			rowPreview[colIndex] = value;
		}

		this.rowPreview = rowPreview;

		return rowPreview;
	}

	protected Class<?>[] buildTypes()
	{
		// Columns keep the types chosen on the first call; later calls return the same array.
		if (types == null)
		{
			types = new Class<?>[columnCount];
			for (int index = 0; index < columnCount; index++)
			{
				types[index] = getColumnType(index);
			}
		}

		return types;
	}

	protected Class<?> getColumnType(int index)
	{
		return availableTypes.get(random.nextInt(availableTypes.size()));
	}

	public Config getConfig()
	{
		return config;
	}
}
