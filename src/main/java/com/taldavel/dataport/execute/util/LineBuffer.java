package com.taldavel.dataport.execute.util;

import java.io.ByteArrayOutputStream;

/**
 * Buffered byte stream splitted by lines of different operation system.
 * CR-LF and split char combinations are definded as EOL.
 * Supports cross-platform line splitting independent of platform specifics 
 */
public class LineBuffer {
	/**
	 * CR and LF are the only characters that count as line ends.
	 */
	private static char eola = '\r';
	private static char eolb = '\n';
	private char prevChr = 0x00; 
	private boolean isEol = false;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	/**
	 * 
	 * @param chr char to add to current {@link LineBuffer}
	 * @return {@code true} if EOL reached and line data is ready to flush, false otherwise
	 */
	public boolean add(int chr) {
		return add((char) chr);
	}

	/**
	 * 
	 * @param chr char to add to current {@link LineBuffer}
	 * @return {@code true} if EOL reached and line data is ready to flush, false otherwise
	 */
	public boolean add(char chr) {
		boolean chrInEolSet = chr==eola || chr==eolb;
		// A CR or LF ends a line unless it directly follows a different EOL char. So CR-LF and
		// LF-CR count once, while LF-LF gives an empty line. Example: "a\r\nb\n\n" returns true at
		// CR, false at LF, then true twice.
		isEol = chrInEolSet && (!isEol || chr == prevChr);
		if( !isEol && !chrInEolSet ) {
			// Only the low byte of chr is stored.
			buffer.write(chr);
		}
		prevChr = chr;
		return isEol;
	}

	/**
	 * Flushes buffered data
	 * @return internal buffer content if any
	 */
	public String flush() {
		String result = buffer.toString(); // the bytes decoded in the platform charset
		buffer.reset();
		return result;
	}
}
