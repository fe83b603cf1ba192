package com.taldavel.dataport.execute.util;

/**
 * Buffered byte stream splitted by lines of different operation system.
 * CR-LF and split char combinations are definded as EOL.
 * Supports cross-platform line splitting independent of platform specifics 
 */
public class LineBuffer {
	private static char eola = '\r';
	private static char eolb = '\n';
	private char prevChr = 0x00; 
	private boolean isEol = false;
	private StringBuffer buffer = new StringBuffer();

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
		isEol = chrInEolSet && (!isEol || chr == prevChr);
		if( !isEol && !chrInEolSet ) {
			buffer.append(chr);
		}
		prevChr = chr;
		return isEol;
	}

	/**
	 * Flushes buffered data
	 * @return internal buffer content if any
	 */
	public String flush() {
		String result = buffer.toString();
		buffer.setLength(0);
		return result;
	}
}
