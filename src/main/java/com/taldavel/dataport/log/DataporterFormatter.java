package com.taldavel.dataport.log;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Dataporter JUL formatter Singleton
 */
class DataporterFormatter extends Formatter {
	
	private static DataporterFormatter instance = null;
	
	/**
	 * Gets full timestamp instance by default
	 * @return shared formatter instance
	 */
	static DataporterFormatter getInstance() {
		return getInstance(true);
	}

	/**
	 * Gets the shared instance, created with the given timestamp format on first call
	 * @param fullTimeStamp controls whether a short ot full timestamp format
	 * @return shared formatter instance
	 */
	static DataporterFormatter getInstance(boolean fullTimeStamp) {
		// Not synchronized. The fullTimeStamp of the first call fixes the shared format, and later
		// arguments are ignored.
		if( instance == null ) {
			instance = new DataporterFormatter(fullTimeStamp);
		}
		return instance;
	}
	
	private static final String FULL_TIME_STAMP = "yyyyMMdd HH:mm:ss.SSS";
	private static final String SHORT_TIME_STAMP = "HH:mm:ss.SSS";
	
	private final boolean fullTimeStamp;

	private DataporterFormatter(boolean fullTimeStamp) {
		this.fullTimeStamp = fullTimeStamp;
	}	

	/* (non-Javadoc)
	 * @see java.util.logging.Formatter#format(java.util.logging.LogRecord)
	 */
	@Override
    public String format(LogRecord record) {
		String message = record.getMessage();
		
		// substitute all parameters as if MessageFormat actually will be invoked
		if( record.getParameters() != null ) {
			for(int paramIndex = 0; paramIndex < record.getParameters().length; paramIndex++ ){
				Object parameter = record.getParameters()[paramIndex];
				if( parameter instanceof Exception ) {
					StringBackedOutputStream bufferedOutputStream = new StringBackedOutputStream();
					// Closing the PrintStream flushes the trace into the buffer before toString
					// reads it.
					try(PrintStream  output = new PrintStream(bufferedOutputStream)){
						((Exception) parameter).printStackTrace(output);
					}
					parameter = bufferedOutputStream.toString();
				} else if ( parameter instanceof File ) { 
					parameter = ((File) parameter).getAbsolutePath();
				}
				// Null parameters become empty text.
				message = replaceParameters(message, String.format("{%s}",paramIndex), parameter==null?"":parameter.toString(), 0);
			}
		}
		if( record.getThrown() != null ) {
			StringWriter trace = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(trace));
			message += "\n" + trace;
		}
		
		// prefix message
		DateFormat dateFormat = new SimpleDateFormat(fullTimeStamp?FULL_TIME_STAMP:SHORT_TIME_STAMP);
		return dateFormat.format(new Date())+" "+record.getLevel().getName()+" "+message+'\n';
	}

	/**
	 * Substitute tokens manually, escapes cannot be expected to work properly with MessageFormat implementation
	 * @param string source string
	 * @param token token to replace 
	 * @param replacement replacement
	 * @param startSearchPosition position where search starts to allow faster performance
	 * @return target string
	 */
	private String replaceParameters(String string, String token, String replacement, int startSearchPosition) {
		int parameterPosition = string.indexOf(token, startSearchPosition);
		if( parameterPosition > -1 ) {
			// Search resumes after the inserted text, so a replacement containing the token is not
			// expanded again. Example: "{0}-{0}" with "x" gives "x-x".
			string = string.substring(0,parameterPosition)+replacement+string.substring(parameterPosition+token.length());
			string = replaceParameters(string, token, replacement, parameterPosition+replacement.length());
		}
		return string;
	}
}
