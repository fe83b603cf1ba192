/*
 * Moves everything an input stream yields until end of stream into an output stream, a growing
 * byte array or a decoded string, and closes resources while ignoring IOException. None of the
 * copy methods closes the streams it is given.
 */
package escort.server.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class StreamAssist {
	
	/**
	 * Output is flushed after every chunk, and the returned total is an int byte count.
	 */
	public static int streamToStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
		int totalBytesRead = 0;
		byte[] buffer = new byte[bufferSize];
		int bytesRead;
		while ((bytesRead = in.read(buffer)) != -1) {
			if (bytesRead > 0) {
				totalBytesRead += bytesRead;
				out.write(buffer, 0, bytesRead);
				out.flush();
			}
		}
		return totalBytesRead;
	}

	/**
	 * Starts at no fewer than 64 bytes and doubles whenever the buffer fills, so 20000 bytes with
	 * 8192 grows 8192→16384→32768. The result wraps the whole array with limit totalRead, so
	 * array() can be longer than the data.
	 */
	public static ByteBuffer streamToBytes(InputStream in, int initialCapacity) throws IOException {
		 byte[] buf = new byte[Math.max(initialCapacity, 64)];
		 int totalRead = 0;
		 while (true) {
			 int bufferLength = buf.length;
			 int bytesRead = in.read(buf, totalRead, bufferLength - totalRead);
			 if (bytesRead == -1) break;
			 totalRead += bytesRead;
			 if (totalRead == bufferLength) {
				 buf = Arrays.copyOf(buf, bufferLength << 1);
			 }
		 }
		 return ByteBuffer.wrap(buf, 0, totalRead);
	}

	/**
	 * Reads everything first, then decodes the bytes from position to limit with the given
	 * charset.
	 */
	public static String streamToString(InputStream inputStream, Charset charset) throws IOException {
		ByteBuffer savedBytes = streamToBytes(inputStream, 8192);
		return new String(savedBytes.array(), savedBytes.position(), savedBytes.remaining(), charset);
	}
	
	public static void closeQuiet(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			// ignore
		}
	}
	
}
