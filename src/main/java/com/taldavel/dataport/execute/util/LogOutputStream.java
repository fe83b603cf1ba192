package com.taldavel.dataport.execute.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Convenient logging stream supporting byte and line operation modes.
 * Can be used as {@link OutputStream} proxy to any {@link Logger}
 */
public class LogOutputStream extends OutputStream {

	private final Logger logger;
	private final Level level;

	/**
	 * Construct the Log stream
	 * @param logger
	 *            the associated logger
	 * @param level
	 *            the Level at which to log
	 */
	public LogOutputStream(Logger logger, Level level) {
		this.logger = logger;
		this.level = level;
	}

	private LineBuffer buffer = new LineBuffer();

	/**
	 * Writes the character to write 
	 * @param chr the char as int to write
	 */
	@Override
	public void write(int chr) throws IOException {
		// Bytes are buffered until an EOL, so each line becomes one log record without its
		// terminator.
		if( buffer.add(chr) ) {
			flush();
		}
	}

	/**
	 * Flushes buffered data to underlying logger
	 */
    @Override
	public void flush() {
    	String bufferText = buffer.flush();
		// Empty lines, such as the second LF in LF-LF, are not logged.
		if( !bufferText.isEmpty() ) {
			logger.log(level, bufferText);
		}
	}

	/**
	 * Closes the stream
	 */
	@Override
    public void close() {
		// Logs a trailing line that had no EOL.
		flush();
	}
}
