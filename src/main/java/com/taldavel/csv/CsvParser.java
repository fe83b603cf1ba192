/*
 * Reads CSV text through RowReader and turns each row into an Object array, applying one
 * TypeConverter per column. getRowProvider gives a pull interface that first reads the header when
 * the config says there is one, then converts data rows. parse drives that provider, pushes the
 * header and each row to a ParsedRowConsumer, and then closes the provider and with it the reader.
 * Converters come from the ConverterFactory for the requested column types; when no types are
 * given, every column uses NoTypeConverter.
 */
package com.taldavel.csv;

import com.taldavel.csv.RowReader.Row;
import com.taldavel.csv.converters.NoTypeConverter;
import com.taldavel.csv.converters.StandardConverterFactory;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

public class CsvParser {

	private final Config config;
	private final ConverterFactory converterFactory;

	public interface ParsedRowProvider extends Closeable {

		public String[] readHeader() throws IOException;

		public Object[] readRow() throws IOException;

	}

	public interface ParsedRowConsumer extends Closeable {

		public void consumeHeader(Object[] header);

		public void consumeRow(Object[] row);

	}

	public CsvParser(Config config) {
		this(config, new StandardConverterFactory(config));
	}

	public CsvParser(Config config, ConverterFactory converterFactory) {
		this.config = config;
		this.converterFactory = converterFactory;
	}

	public void parse(Reader reader, ParsedRowConsumer callback, Class<?>[] rowTypes) throws IOException {
		// Try-with-resources closes the provider, and so the RowReader, even when a callback
		// throws; the consumer itself is not closed here.
		try (ParsedRowProvider parsedRowProvider = getRowProvider(reader, rowTypes)) {
			if (config.isHasHeader()) {
				Object[] header = parsedRowProvider.readHeader();
				if (header != null) {
					callback.consumeHeader(header);
				}
			}

			for (Object[] readRow = parsedRowProvider.readRow(); readRow != null; readRow = parsedRowProvider.readRow()) {
				callback.consumeRow(readRow);
			}
		}
	}

	public ParsedRowProvider getRowProvider(Reader reader, Class<?>[] rowTypes) {
		return new ParsedRowProvider() {

			private TypeConverter[] converters;
			private RowReader rowReader = new RowReader(reader, config);
			private String[] header;
			// A value of -1 means the header step has not run yet; from 0 upward it counts the
			// data rows converted so far.
			private int rowIndex = -1;

			@Override
			public String[] readHeader() throws IOException {
				// Repeat calls return the cached header without reading more input.
				if (rowIndex >= 0) {
					return header;
				}
				rowIndex = 0;
				if (!config.isHasHeader()) {
					return header = null;
				}
				Row row = rowReader.readRow();
				return row != null ? header = row.arrayCopy() : (header = null);
			}

			@Override
			public Object[] readRow() throws IOException {
				// Ensures a header line is consumed before the first data row, so it is never
				// converted as data.
				if (rowIndex < 0) {
					readHeader();
				}

				Row row = rowReader.readRow();
				if (row != null) {
					TypeConverter[] converters = this.converters;
					// Converters are fixed on the first data row: built from rowTypes when given,
					// otherwise one per field of that first row.
					if (converters == null) {
						if (rowTypes != null) {
							converters = createValueConverterList(rowTypes);
						} else {
							converters = createDefaultValueConverterList(row);
						}
						this.converters = converters;
					}
					// Every row must have as many fields as there are converters. For example,
					// with three rowTypes, a four-field row at data index 5 fails with "Row: 5,
					// expected # of fields: 3, found: 4".
					if (row.size() != converters.length) {
						throw new ConversionException("Row: " + rowIndex + ", expected # of fields: " + converters.length + ", found: " + row.size() + "\n" + row);
					}
					rowIndex++;
					return CsvUtils.convertRow(row, converters);
				}
				return null;
			}

			@Override
			public void close() throws IOException {
				rowReader.close();
			}

		};

	}

	private TypeConverter[] createValueConverterList(Class<?>[] rowTypes) {
		int fieldCount = rowTypes.length;
		TypeConverter[] converters = new TypeConverter[fieldCount];
		ConverterFactory converterFactory = this.converterFactory;
		for (int fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++) {
			TypeConverter converter = converterFactory.getTypeConverter(rowTypes[fieldIndex]);
			// A class the factory cannot handle fails here, on the first data row, rather than
			// when the provider is created.
			if (converter == null) { throw new ConversionException("Can't find converter for " + rowTypes[fieldIndex]); }
			converters[fieldIndex] = converter;
		}
		return converters;
	}

	private TypeConverter[] createDefaultValueConverterList(Row row) {
		// One NoTypeConverter instance is shared by all columns.
		TypeConverter defaultConverter = new NoTypeConverter();
		int fieldCount = row.size();
		TypeConverter[] converters = new TypeConverter[fieldCount];
		for (int index = 0; index < fieldCount; index++) {
			converters[index] = defaultConverter;
		}
		return converters;
	}

}
