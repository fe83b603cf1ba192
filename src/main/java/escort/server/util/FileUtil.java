/*
 * Reads classpath resources and files into UTF-8 strings, writes strings to files, and wraps a
 * lazily memory-mapped, read-only view of a file in a Closeable. loadPackageLocalResource finds
 * its caller through ExceptionUtil.findCallerClass and turns that class's package into a resource
 * path before delegating to loadClasspathResource.
 */
package escort.server.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

	private static final FileUtil INSTANCE = new FileUtil();
	
	public static String loadResource(Class<?> clazz, String resourceName) {
		try (InputStream inputStream = clazz.getResourceAsStream(resourceName)) {
			// A missing resource raises NullPointerException, which escapes because only
			// IOException is caught; an IOException, e.g. on closing the stream, yields null
			// instead.
			if (inputStream == null) throw new NullPointerException(
					"Resource '" + resourceName + "' can't be loaded for class " + clazz.getName()
					);
			return readFromStream(inputStream);
		}
		catch (IOException e) {return null;}
	}

	public static String loadClasspathResource(String resourceName) {
		ClassLoader classLoader = FileUtil.class.getClassLoader();
		try (InputStream inputStream = classLoader.getResourceAsStream(resourceName)) {
			if (inputStream == null) throw new NullPointerException(
					"Resource '" + resourceName + "' can't be loaded"
					);
			return readFromStream(inputStream);
		}
		catch (IOException e) {return null;}
	}
	
	/**
	 * 
	 * Loads a classpath resource located in the package of the calling class
	 * 
	 */
	public static String loadPackageLocalResource(String resourceName) {
		// Frames of FileUtil itself are skipped, so the package is that of the first calling class
		// outside FileUtil.
		StackTraceElement caller = ExceptionUtil.findCallerClass().orElseThrow(
			() -> new IllegalStateException("Call stack is too short, can't find caller")
		);
		String callerClassName = caller.getClassName();
		// The caller must live in a named package, else lastIndexOf gives -1 and substring throws.
		String packageName = callerClassName.substring(0, callerClassName.lastIndexOf('.'));
		// For caller escort.server.Foo and name "q.sql" the path becomes "escort/server/q.sql".
		String resourceFullName = packageName.replace('.', '/') + "/" + resourceName;
		return loadClasspathResource(resourceFullName);
	}
	
	private static String readFromStream(InputStream inputStream) {
		byte[] bytes = new byte[8192];
		int read = 0;
		try (ByteArrayOutputStream accumulatingStream = new ByteArrayOutputStream(bytes.length)) {
			while ((read = inputStream.read(bytes)) > -1) accumulatingStream.write(bytes,0,read);
			return accumulatingStream.toString(StandardCharsets.UTF_8.name());
		}
		catch (IOException e) {return null;}
	}

	public static String getFilePath(Class<?> clazz, String resourceName) {
		URL url = clazz.getResource(resourceName);
		// getResource returns null for a missing resource, so this line then throws
		// NullPointerException.
		return url.getPath();
	}

	public static void saveToFile(String fileName, String content) throws IOException {
		// FileWriter truncates an existing file before writing.
		try (FileWriter fileWriter = new FileWriter(fileName);) {
			fileWriter.write(content);
		}
	}

	public static String readFileToString(File file) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static class MappedByteBufferCloseable implements Closeable {
		private RandomAccessFile memoryMappedFile;
		private MappedByteBuffer mappedByteBuffer;
		/**
		 * A null file marks the wrapper as closed; volatile makes that visible to threads reading
		 * outside the lock.
		 */
		private volatile File file;

		public MappedByteBufferCloseable(File file) {
			this.file = file;
		}

		@Override
		public void close() throws IOException {
			synchronized (this) {
				// A second close returns here, so closing is idempotent.
				if (file == null) return;
				file = null;
				if (memoryMappedFile != null) memoryMappedFile.close();
				memoryMappedFile = null;
			}
			mappedByteBuffer = null;
		}

		public MappedByteBuffer getByteBuffer() throws IOException {
			// The mapping is made on the first call and reused afterwards.
			if (mappedByteBuffer == null) initializeBuffer();
			return mappedByteBuffer;
		}

		private void initializeBuffer() throws IOException {
			memoryMappedFile = new RandomAccessFile(file, "rw");
			try (FileChannel channel = memoryMappedFile.getChannel()) {
				final long fileSize = channel.size();
				// A mapping stays valid after its channel is closed, which lets the
				// try-with-resources close the channel right away.
				mappedByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
			} catch (IOException e) {
				// On a mapping failure the file is closed before rethrowing so its handle does not
				// stay open.
				memoryMappedFile.close();
				throw e;
			}
		}
	}
}
