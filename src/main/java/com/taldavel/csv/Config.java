/*
 * Holds the immutable settings for reading and writing CSV: the quote, escape and separator
 * characters, the header flag, quoting and null options, the date format, the line separator and
 * the time zone. Instances come from Builder, which starts either from defaults or, through
 * rebuild, from an existing Config. The defaults are a double quote for both quote and escape, a
 * comma separator, a header, an ISO-like date pattern, the platform line separator and the system
 * time zone. The only mutable state is two lazily derived strings: the characters that need
 * escaping and the characters that force quoting. Callers may also override both strings through
 * setters.
 */
package com.taldavel.csv;

import java.time.ZoneId;

public final class Config {

	private final char quoteChar;
	private final char escapeChar;
	private final char fieldSeparatorChar;
	private final boolean hasHeader;
	private final boolean alwaysQuote;
	private final boolean forceNull;
	private final String dateFormat;
	private final String lineSeparator;
	private final String nullString;
	private final ZoneId timeZoneId;
	/**
	 * Lazily built from lineSeparator, fieldSeparatorChar and the escapable characters; null means
	 * not yet derived.
	 */
	private String quotableChars;
	/**
	 * Lazily built from quoteChar and escapeChar; null means not yet derived.
	 */
	private String escapableChars;

	public static Config buildDefault() {
		return builder().build();
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Takes every value as given, with no checks or defaults; turning null into a default happens
	 * only in Builder.
	 */
	protected Config(char quoteChar, char escapeChar, char fieldSeparatorChar, boolean hasHeader, boolean alwaysQuote, boolean forceNull, String dateFormat, String lineSeparator, String nullString, ZoneId timeZoneId) {
		this.quoteChar = quoteChar;
		this.escapeChar = escapeChar;
		this.fieldSeparatorChar = fieldSeparatorChar;
		this.hasHeader = hasHeader;
		this.alwaysQuote = alwaysQuote;
		this.forceNull = forceNull;
		this.dateFormat = dateFormat;
		this.lineSeparator = lineSeparator;
		this.nullString = nullString;
		this.timeZoneId = timeZoneId;
	}

	/**
	 * Returns a Builder seeded with this config's ten constructor values. Strings set through
	 * setQuotableChars or setEscapableChars are not carried over, so the new Config derives them
	 * afresh.
	 */
	public Builder rebuild() {
		return new Builder(this);
	}

	public char getQuoteChar() {
		return quoteChar;
	}

	public char getEscapeChar() {
		return escapeChar;
	}

	public char getFieldSeparatorChar() {
		return fieldSeparatorChar;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public boolean isAlwaysQuote() {
		return alwaysQuote;
	}

	public boolean isForceNull() {
		return forceNull;
	}

	public boolean isHasHeader() {
		return hasHeader;
	}

	public String getLineSeparator() {
		return lineSeparator;
	}

	public String getNullString() {
		return nullString;
	}

	public ZoneId getTimeZoneId() {
		return timeZoneId;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Config [quoteChar=").append(quoteChar).append(", escapeChar=").append(escapeChar)
				.append(", fieldSeparatorChar=").append(fieldSeparatorChar).append(", hasHeader=").append(hasHeader)
				.append(", ");
		// A null date format or line separator is left out of the text rather than printed as
		// null.
		if (dateFormat != null) {
			builder.append("dateFormat=").append(dateFormat).append(", ");
		}
		if (lineSeparator != null) {
			builder.append("lineSeparator=").append(lineSeparator);
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * The result is cached on first call, so setEscapableChars changes it only if called before
	 * this method first runs.
	 */
	public String getQuotableChars() {
		if (quotableChars == null) {
			// With the defaults and a \n line separator this yields \n followed by a comma and a
			// double quote, since quote and escape are the same character and appear once.
			quotableChars = lineSeparator + fieldSeparatorChar + getEscapableChars();
		}
		return quotableChars;
	}

	/**
	 * Replaces the cached value; null makes the next getQuotableChars derive it again.
	 */
	public void setQuotableChars(String quotableChars) {
		this.quotableChars = quotableChars;
	}

	public String getEscapableChars() {
		if (escapableChars == null) {
			// Equal quote and escape characters collapse to a one-character string. For example, a
			// double-quote quote with a backslash escape gives a two-character string.
			escapableChars = quoteChar != escapeChar ? new String(new char[] { quoteChar, escapeChar }) : String.valueOf(quoteChar);
		}
		return escapableChars;
	}

	/**
	 * Replaces the cached value; null makes the next getEscapableChars derive it again.
	 */
	public void setEscapableChars(String escapableChars) {
		this.escapableChars = escapableChars;
	}
	
	/**
	 * Mutable and chainable: each with method returns this, and build may be called any number of
	 * times.
	 */
	public static final class Builder {

		private static final char DEF_QUOTE = '"';
		private static final char DEF_ESCAPE = '"';
		private static final char DEF_SEPARATOR = ',';
		private static final String LINE_SEPARATOR = System.getProperty("line.separator");
		private static final String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

		private char quoteChar = DEF_QUOTE;
		private char escapeChar = DEF_ESCAPE;
		private char fieldSeparatorChar = DEF_SEPARATOR;
		private boolean hasHeader = true;
		private boolean alwaysQuote = false;
		private boolean forceNull = false;
		private String dateFormat = ISO_DATE_FORMAT;
		private String lineSeparator = LINE_SEPARATOR;
		private String nullString = "";
		/**
		 * Evaluated when the Builder is created, so the default is the system zone at that moment.
		 */
		private ZoneId timeZoneId = ZoneId.systemDefault();

		public Builder() {
		}

		/**
		 * Package-private copy constructor, reached from outside the package only through
		 * Config.rebuild.
		 */
		Builder(Config source) {
			this.quoteChar = source.quoteChar;
			this.escapeChar = source.escapeChar;
			this.fieldSeparatorChar = source.fieldSeparatorChar;
			this.hasHeader = source.hasHeader;
			this.alwaysQuote = source.alwaysQuote;
			this.forceNull = source.forceNull;
			this.dateFormat = source.dateFormat;
			this.lineSeparator = source.lineSeparator;
			this.nullString = source.nullString;
			this.timeZoneId = source.timeZoneId;
		}

		/**
		 * Falls back to the default when the boxed argument is null, which gives the boxed
		 * overloads their reset-to-default meaning.
		 */
		private static <T> T coalesce(T suggestedValue, T defaultValue) {
			return suggestedValue != null ? suggestedValue : defaultValue;
		}

		/**
		 * Unlike the other setters, this one stores null as given and substitutes no default.
		 */
		public Builder withLineSeparator(String lineSeparator) {
			this.lineSeparator = lineSeparator;
			return this;
		}

		/**
		 * The boxed overloads map null to the builder default; the primitive overloads store the
		 * value directly.
		 */
		public Builder withQuoteChar(Character quoteChar) {
			this.quoteChar = coalesce(quoteChar, DEF_QUOTE);
			return this;
		}

		public Builder withQuoteChar(char quoteChar) {
			this.quoteChar = quoteChar;
			return this;
		}

		public Builder withEscapeChar(Character escapeChar) {
			this.escapeChar = coalesce(escapeChar, DEF_ESCAPE);
			return this;
		}

		public Builder withEscapeChar(char escapeChar) {
			this.escapeChar = escapeChar;
			return this;
		}

		public Builder withFieldSeparatorChar(Character fieldSeparatorChar) {
			this.fieldSeparatorChar = coalesce(fieldSeparatorChar, DEF_SEPARATOR);
			return this;
		}

		public Builder withFieldSeparatorChar(char fieldSeparatorChar) {
			this.fieldSeparatorChar = fieldSeparatorChar;
			return this;
		}

		public Builder withHasHeader(Boolean hasHeader) {
			this.hasHeader = coalesce(hasHeader, Boolean.TRUE);
			return this;
		}

		public Builder withHasHeader(boolean hasHeader) {
			this.hasHeader = hasHeader;
			return this;
		}

		public Builder withAlwaysQuote(Boolean alwaysQuote) {
			this.alwaysQuote = coalesce(alwaysQuote, Boolean.FALSE);
			return this;
		}

		public Builder withAlwaysQuote(boolean alwaysQuote) {
			this.alwaysQuote = alwaysQuote;
			return this;
		}

		public Builder withForceNull(Boolean forceNull) {
			this.forceNull = coalesce(forceNull, Boolean.FALSE);
			return this;
		}

		public Builder withForceNull(boolean forceNull) {
			this.forceNull = forceNull;
			return this;
		}

		public Builder withDateFormat(String dateFormat) {
			this.dateFormat = coalesce(dateFormat, ISO_DATE_FORMAT);
			return this;
		}

		/**
		 * Null becomes the empty string, which is also the builder's starting value.
		 */
		public Builder setNullString(String nullString) {
			this.nullString = coalesce(nullString, "");
			return this;
		}

		public Builder withTimeZoneId(ZoneId timeZoneId) {
			// Null resolves to the system zone at the time of this call.
			this.timeZoneId = coalesce(timeZoneId, ZoneId.systemDefault());
			return this;
		}

		/**
		 * Each call creates a new Config from the current values, so one builder can produce
		 * several configs.
		 */
		public Config build() {
			return new Config(quoteChar, escapeChar, fieldSeparatorChar, hasHeader, alwaysQuote, forceNull, dateFormat, lineSeparator, nullString, timeZoneId);
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Config [quoteChar=").append(quoteChar).append(", escapeChar=").append(escapeChar).append(", fieldSeparatorChar=").append(fieldSeparatorChar).append(", hasHeader=").append(hasHeader)
					.append(", ");
			// Uses the same layout as Config.toString, so a builder and the config it builds print
			// alike.
			if (dateFormat != null) {
				builder.append("dateFormat=").append(dateFormat).append(", ");
			}
			if (lineSeparator != null) {
				builder.append("lineSeparator=").append(lineSeparator);
			}
			builder.append("]");
			return builder.toString();
		}

	}

}
