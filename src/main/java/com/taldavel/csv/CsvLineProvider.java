/*
 * Adapts a ParsedRowProvider into pull-style feeders, each call yielding the CSV text of one row
 * formatted by a CsvWriter, optionally starting with the header row. The byte variant encodes each
 * chunk with a given charset. Both return null once the provider runs out of rows, and closing
 * either closes the provider.
 */
package com.taldavel.csv;

import com.taldavel.csv.BytesFeederInputStream.BytesFeeder;
import com.taldavel.csv.CharSequenceFeederReader.CharSequenceFeeder;
import com.taldavel.csv.CsvParser.ParsedRowProvider;

import java.io.IOException;
import java.nio.charset.Charset;

public class CsvLineProvider {

	public static CharSequenceFeeder buildCharSequenceFeeder(ParsedRowProvider sourceCsvReader, CsvWriter csvWriter, boolean includeHeader) {
		return new CharSequenceFeederImpl(sourceCsvReader, csvWriter, includeHeader);
	}

	public static BytesFeeder getBytesFeeder(ParsedRowProvider sourceCsvReader, CsvWriter csvWriter, boolean includeHeader, Charset charset) {
		return new BytesFeederImpl(sourceCsvReader, csvWriter, includeHeader, charset);
	}

	private static class CharSequenceFeederImpl implements CharSequenceFeeder {

		private final ParsedRowProvider sourceCsvReader;
		private final CsvWriter csvWriter;
		private final boolean includeHeader;
		/**
		 * Reused for every row, so a returned CharSequence is valid only until the next
		 * getMoreChars call.
		 */
		private final StringBuilder resultBuilder = new StringBuilder(256);
		private boolean started;

		public CharSequenceFeederImpl(ParsedRowProvider sourceCsvReader, CsvWriter csvWriter, boolean includeHeader) {
			this.sourceCsvReader = sourceCsvReader;
			this.csvWriter = csvWriter;
			this.includeHeader = includeHeader;
		}

		@Override
		public CharSequence getMoreChars() throws IOException {
			boolean readRow = true;
			Object[] row = null;
			// The first call always reads the header. It is emitted as the first chunk only when
			// includeHeader is set and the provider returned one; otherwise a data row is read
			// straight away.
			if (!started) {
				started = true;
				row = sourceCsvReader.readHeader();
				readRow = !includeHeader || row == null;
			}
			if (readRow) {
				row = sourceCsvReader.readRow();
			}
			if (row == null) {
				return null;
			}
			StringBuilder resultBuilder = this.resultBuilder;
			resultBuilder.setLength(0);
			csvWriter.writeRow(row, resultBuilder);
			return resultBuilder;
		}

		@Override
		public void close() throws IOException {
			sourceCsvReader.close();
		}
	}

	private static class BytesFeederImpl extends CharSequenceFeederImpl implements BytesFeeder {

		private final Charset charset;

		public BytesFeederImpl(ParsedRowProvider sourceCsvReader, CsvWriter csvWriter, boolean includeHeader, Charset charset) {
			super(sourceCsvReader, csvWriter, includeHeader);
			this.charset = charset;
		}

		@Override
		public byte[] getMoreBytes() throws IOException {
			CharSequence moreChars = super.getMoreChars();
			// toString copies the shared builder, so the returned bytes stay valid after later
			// calls.
			return moreChars != null ? moreChars.toString().getBytes(charset) : null;
		}

	}

}
