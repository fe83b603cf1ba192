package com.taldavel.dataport.execute.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Single direction stream piper 
 */
public class StreamConnector extends Thread {
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private PrintStream errorStream = null;

	/**
	 * Copies stream synchronouslt in current thread
	 * @param inputStream stream to read
	 * @param outputStream stream to write
	 * @throws IOException copy stream IO related exception
	 */
    public static void copy( InputStream inputStream, OutputStream outputStream ) throws IOException{
    	// Null streams make this a no-op. Neither stream is closed, and output is flushed once at
    	// the end.
    	if( inputStream != null && outputStream != null ) {
	    	int bytesRead = 0;
	    	byte []buf = new byte [4096];
	    	while( (bytesRead = inputStream.read(buf)) != -1 ) {
	    		if( bytesRead > 0 ){
	    			outputStream.write(buf, 0, bytesRead);
	    		}
	    	}
	    	outputStream.flush();
    	}
    }
    	
	/**
	 * Constructor initializer
	 * @param inputStream stream to read
	 * @param outputStream stream to write
	 */
	public StreamConnector( InputStream inputStream, OutputStream outputStream ) {
		this.inputStream = inputStream;
		this.outputStream = outputStream;
	}	

	/**
	 * Constructor initializer providing optional error stream to log operation results
	 * @param inputStream stream to read
	 * @param outputStream stream to write
	 * @param errorStream where to log operation results, defaults to {@code null}
	 */
	public StreamConnector( InputStream inputStream, OutputStream outputStream, PrintStream errorStream ) {
		this(inputStream, outputStream);
		this.errorStream = errorStream;
	}

	/**
	 * Copies stream in separate thread to prevent stream overflow if consumer is not ready to consume
	 */
	@Override
	public void run() {
		if( inputStream != null && outputStream != null ) {
			try {
				int bytesRead = 0;
				byte []buf = new byte [0x1000];
				while( (bytesRead = inputStream.read(buf)) != -1 ) {
					if( bytesRead > 0 ){
						outputStream.write(buf, 0, bytesRead);
						// Flushed per chunk so the consumer sees data as soon as it is read.
						outputStream.flush();
					}
					// A short read means no more data was ready; yield lets other threads run
					// before the next blocking read.
					if( bytesRead < buf.length ) {
						yield();
					}
				}
			} catch(IOException e) { 
				// An IOException ends the copy; both streams are left open for the caller.
				if( errorStream != null ){
					errorStream.print("Stream input/output error: "+e.getMessage());
				}
			}
		}
	}
}
