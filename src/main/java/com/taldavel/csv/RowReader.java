/*
 * Splits character data into CSV rows, one row per readRow call, using the field separator, quote,
 * escape, null string and line separator from Config. The first readRow fixes the line end, either
 * taken from Config or detected by scanning ahead in the data and then rewinding. Each row is
 * parsed by one of two character state machines: a doubled-quote parser when the escape char
 * equals the quote char, and an escape parser otherwise. Both fill one shared Row and
 * StringBuilder, so the Row returned is overwritten by the next readRow call and must be copied
 * (arrayCopy) to be kept.
 */
package com.taldavel.csv;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * Reads records formed of fields (ie. line in the CSV file).
 */
class RowReader implements Closeable
{
	/**
	 * Growable field list reused across rows; only the first size() slots are current, and slots
	 * past that may still hold values from an earlier, longer row.
	 */
	public static final class Row
	{
		private static final int MAX_GROW_INC = 64;

		private String buf[] = new String[16];
		private int pos;

		public void add(String value, String nullValue, boolean checkNullValue)
		{
			String[] buf = this.buf;
			int bufLength = buf.length;
			int currentPos = pos++;

			if (currentPos >= bufLength)
			{
				// Grows by the current length but by at most 64 slots, so 16 becomes 32, then 64,
				// 128, 192 and so on.
				this.buf = buf = Arrays.copyOf(buf, bufLength + Math.min(bufLength, MAX_GROW_INC));
			}

			// When checking is on, a field equal to the null string is stored as null; nullValue
			// must then be non-null, or equals throws NullPointerException.
			buf[currentPos] = checkNullValue && nullValue.equals(value) ? null : value;
		}

		public void clear()
		{
			pos = 0;
		}

		public String get(int index)
		{
			return buf[index];
		}

		/**
		 * Returns the backing array itself, which may be longer than size() and hold stale entries
		 * past it.
		 */
		public String[] expose()
		{
			return buf;
		}

		public int size()
		{
			return pos;
		}

		public boolean isEmpty()
		{
			return pos == 0;
		}

		/**
		 * Copies exactly size() entries, giving a snapshot that later reads cannot change.
		 */
		public String[] arrayCopy()
		{
			return Arrays.copyOf(buf, pos);
		}

		public String toString()
		{
			StringBuilder dump = new StringBuilder(pos * 20);
			for (int index = 0; index < pos; index++)
			{
				if (index > 0)
				{
					dump.append(",");
				}

				String fieldValue = buf[index];
				dump.append("\"").append(fieldValue == null ? "" : fieldValue).append("\"");
			}

			return dump.toString();
		}
	}

	private static final char CR = '\r';
	private static final char LF = '\n';

	private static final int DEF_FIELD_BUFFER_SIZE = 64;

	private final AccumulatingReader reader;
	private final Config config;
	private final StringBuilder fieldBuffer = new StringBuilder(DEF_FIELD_BUFFER_SIZE);

	/**
	 * True when the escape char differs from the quote char; selects which parser readRow uses.
	 */
	private final boolean escapeStyle;

	private char[] lineEndCharSeq;
	/**
	 * Counts readRow calls, including the final one that returns null; error messages use it as
	 * the zero-based index of the row being parsed.
	 */
	private int rowCount;
	private Row row = new Row();

	public RowReader(Reader reader, Config config)
	{
		this.config = config;

		this.escapeStyle = config.getEscapeChar() != config.getQuoteChar();
		this.reader = new AccumulatingReader(reader, false);
	}

	public Row readRow()
			throws IOException
	{
		// Line end detection runs once, lazily, so it scans the data before any row is parsed.
		if (lineEndCharSeq == null)
		{
			lineEndCharSeq = initLineSeparator();
		}

		reader.forget();

		Row resultRow = escapeStyle ? readRowEscapeStyle() : readRowWindowsStyle();
		rowCount++;

		return resultRow;
	}

	/**
	 * Doubled-quote parser: inside quotes a pair of quote chars yields one quote, and any other
	 * char after a quote closes the quoting. For example "a""b",c gives the fields a"b and c.
	 * Returns null when the data is already at its end.
	 */
	private Row readRowWindowsStyle()
			throws IOException
	{
		Reader reader = this.reader;
		int charValue = reader.read();
		if (charValue == -1) { return null; }

		Config config = this.config;
		final char quoteChar = config.getQuoteChar();
		final char fieldSeparatorChar = config.getFieldSeparatorChar();
		final String nullString = config.getNullString();
		final char[] lineEndCharSeq = this.lineEndCharSeq;
		final char firstLineEndChar = lineEndCharSeq[0];
		final boolean forceNull = config.isForceNull();

		Row row = this.row;
		row.clear();

		StringBuilder fieldBuffer = this.fieldBuffer;
		fieldBuffer.setLength(0);

		boolean quoted = false;
		boolean fieldHasQuotes = false;

		do
		{
			char ch = (char) charValue;
			if (quoted)
			{
				if (ch == quoteChar)
				{
					charValue = reader.read();
					if (charValue == -1)
					{
						quoted = false;
						break;
					}

					// The char after the closing quote is not consumed here: continue jumps to the
					// loop test, and that char is handled by the unquoted branch on the next pass.
					if ((char) charValue != quoteChar)
					{
						quoted = false;
						continue;
					}

					fieldBuffer.append(ch);
				}
				else
				{
					fieldBuffer.append(ch);
				}
			}
			else
			{
				// A quote may open quoting anywhere in a field, so ab"c,d"e reads as the single
				// field abc,de.
				if (ch == quoteChar)
				{
					quoted = true;
					fieldHasQuotes = true;
				}
				else if (ch == firstLineEndChar)
				{
					for (int charIndex = 1; charIndex < lineEndCharSeq.length; charIndex++)
					{
						// Every remaining line end char must follow; at end of data read() gives
						// -1, which casts to a char that never matches, so a truncated line end
						// throws.
						ch = (char) reader.read();
						if (ch != lineEndCharSeq[charIndex])
						{
							throw new ConversionException("Invalid line end character, row " + rowCount);
						}
					}

					// Quoted fields keep a literal null string unless forceNull is set: with null
					// string NULL, the field NULL becomes null but "NULL" stays the text NULL.
					row.add(fieldBuffer.toString(), nullString, forceNull || (! fieldHasQuotes));
					break;
				}
				else if (ch == fieldSeparatorChar)
				{
					row.add(fieldBuffer.toString(), nullString, forceNull || (! fieldHasQuotes));
					fieldBuffer.setLength(0);
					fieldHasQuotes = false;
				}
				else
				{
					fieldBuffer.append(ch);
				}
			}

			charValue = reader.read();

		} while (charValue != -1);

		// Reached only when the data ended inside the row rather than at a line end; if nothing
		// follows the last line end, the result is null instead of an empty row.
		if (charValue == -1)
		{
			if (quoted)
			{
				throw new ConversionException("Unexpected end of data, not closed quote character, row " + rowCount);
			}

			if (row.isEmpty() && (fieldBuffer.length() == 0))
			{
				return null;
			}

			row.add(fieldBuffer.toString(), nullString, forceNull || (! fieldHasQuotes));
		}

		return row;
	}

	/**
	 * Escape parser: the escape char makes the next char literal both inside and outside quotes,
	 * and quotes only toggle quoting. With a backslash as escape, a\,b is the single field a,b. In
	 * every other respect it works like the doubled-quote parser.
	 */
	private Row readRowEscapeStyle()
			throws IOException
	{
		Reader reader = this.reader;
		int charValue = reader.read();
		if (charValue == -1) { return null; }

		Config config = this.config;
		final char quoteChar = config.getQuoteChar();
		final char fieldSeparatorChar = config.getFieldSeparatorChar();
		final String nullString = config.getNullString();
		final char[] lineEndCharSeq = this.lineEndCharSeq;
		final char firstLineEndChar = lineEndCharSeq[0];
		final char escapeChar = config.getEscapeChar();
		final boolean forceNull = config.isForceNull();

		Row row = this.row;
		row.clear();

		StringBuilder fieldBuffer = this.fieldBuffer;
		fieldBuffer.setLength(0);

		boolean quoted = false;
		boolean fieldHasQuotes = false;

		do
		{
			char ch = (char) charValue;
			if (quoted)
			{
				if (ch == quoteChar)
				{
					quoted = false;
				}
				else if (ch == escapeChar)
				{
					// An escape as the last char of the data is an error rather than being kept.
					charValue = reader.read();
					if (charValue == -1)
					{
						throw new ConversionException("Unmatched escape character, row " + rowCount);
					}

					fieldBuffer.append((char) charValue);
				}
				else
				{
					fieldBuffer.append(ch);
				}
			}
			else
			{
				if (ch == quoteChar)
				{
					quoted = true;
					fieldHasQuotes = true;
				}
				else if (ch == escapeChar)
				{
					charValue = reader.read();
					if (charValue == -1)
					{
						throw new ConversionException("Unmatched quote character, row " + rowCount);
					}

					fieldBuffer.append((char) charValue);
				}
				else if (ch == firstLineEndChar)
				{
					for (int charIndex = 1; charIndex < lineEndCharSeq.length; charIndex++)
					{
						ch = (char) reader.read();
						if (ch != lineEndCharSeq[charIndex])
						{
							throw new ConversionException("Invalid line end character, row " + rowCount);
						}
					}

					row.add(fieldBuffer.toString(), nullString, forceNull || (! fieldHasQuotes));
					break;
				}
				else if (ch == fieldSeparatorChar)
				{
					row.add(fieldBuffer.toString(), nullString, forceNull || (! fieldHasQuotes));
					fieldBuffer.setLength(0);
					fieldHasQuotes = false;
				}
				else
				{
					fieldBuffer.append(ch);
				}
			}

			charValue = reader.read();

		} while (charValue != -1);

		if (charValue == -1)
		{
			if (quoted)
			{
				throw new ConversionException("Unexpected end of data, not closed quote character, row " + rowCount);
			}

			if (row.isEmpty() && (fieldBuffer.length() == 0))
			{
				return null;
			}

			row.add(fieldBuffer.toString(), nullString, forceNull || (! fieldHasQuotes));
		}

		return row;
	}

	public void close()
			throws IOException
	{
		reader.close();
	}

	/**
	 * A non-empty configured separator is used as given; otherwise the data is scanned up to its
	 * first line end.
	 */
	private char[] initLineSeparator()
			throws IOException
	{
		String lineSeparator = config.getLineSeparator();
		if (lineSeparator != null && (! lineSeparator.isEmpty()))
		{
			char[] lineEndCharSeq = new char[lineSeparator.length()];
			for (int charIndex = 0; charIndex < lineEndCharSeq.length; charIndex++)
			{
				lineEndCharSeq[charIndex] = lineSeparator.charAt(charIndex);
			}

			return lineEndCharSeq;
		}

		// Detect the line separator from the data, then rewind; falls back to '\n'
		String systemLineEnd = System.getProperty("line.separator");
		char systemLineEndFirstChar = systemLineEnd.charAt(0);
		int systemLineEndLength = systemLineEnd.length();
		char[] lineEndCharSeq = null;

		AccumulatingReader reader = this.reader;
		int ch;
		while ((ch = reader.read()) > -1)
		{
			if (ch == LF || ch == CR)
			{
				int firstLineEndChar = ch;
				ch = reader.read();
				// CR and LF in either order form a two-char line end; a repeated char, as in two
				// LFs, counts as a single-char line end.
				if (ch != firstLineEndChar && (ch == LF || ch == CR))
				{
					lineEndCharSeq = new char[2];
					lineEndCharSeq[0] = (char) firstLineEndChar;
					lineEndCharSeq[1] = (char) ch;
				}
				else
				{
					lineEndCharSeq = new char[1];
					lineEndCharSeq[0] = (char) firstLineEndChar;
				}

				break;
			}
			else if (ch == systemLineEndFirstChar)
			{
				int systemLineEndEqualsIndex = 0;
				while (++systemLineEndEqualsIndex < systemLineEndLength && (ch = reader.read()) != -1)
				{
					if ((char) ch != systemLineEnd.charAt(systemLineEndEqualsIndex))
					{
						break;
					}
				}

				if (systemLineEndEqualsIndex == systemLineEndLength)
				{
					lineEndCharSeq = new char[systemLineEndLength];
					for (int charIndex = 0; charIndex < systemLineEndLength; charIndex++)
					{
						lineEndCharSeq[charIndex] = systemLineEnd.charAt(charIndex);
					}

					break;
				}
				else
				{
					reader.rewind(systemLineEndEqualsIndex - 1);
				}
			}
		}

		// Rewinds past everything the scan read, so row parsing starts from the first char.
		reader.rewind();

		if (lineEndCharSeq == null)
		{
			lineEndCharSeq = new char[1];
			lineEndCharSeq[0] = '\n';
		}

		return lineEndCharSeq;
	}
}
