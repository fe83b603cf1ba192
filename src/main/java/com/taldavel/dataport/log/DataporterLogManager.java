package com.taldavel.dataport.log;

import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

/**
 * Manages Dataporter service log. Configures system console, default and report
 * log files
 */
public class DataporterLogManager {
	private static DataporterLogManager instance;

	private Map<Logger, List<Handler>> originalFileHandlers;

	/**
	 * Only the first call reads configFile; later calls are ignored. getInstance returns null
	 * until then.
	 */
	public static synchronized void initialize(String configFile) throws Exception {
		if (instance == null) {
			instance = new DataporterLogManager();
			instance.init(configFile);
		}
	}

	public static DataporterLogManager getInstance() {
		return instance;
	}

	private DataporterLogManager() {
	}

	private void init(String configFile) throws Exception {

		try (InputStream istream = new FileInputStream(configFile)) {
			// Resets JUL and applies the file's settings, so own handlers must be added
			// afterwards.
			LogManager.getLogManager().readConfiguration(istream);
		}

		Logger rootLogger = getRootLogger(Logger.getGlobal());

		// Both handlers are added before the loop below so they receive the formatter too.
		// BufferedHandler calls getFormatter().format, and a Handler has no formatter by default.
		rootLogger.addHandler(new BufferedHandler());

		rootLogger.addHandler(new StdOutConsoledHandler());

		for (Handler rootHandler : rootLogger.getHandlers()) {
			if (rootHandler instanceof FileHandler) {
			}
			if (rootHandler instanceof ConsoleHandler) {
			}
			// Every root handler, including configured ones, gets the full-timestamp shared
			// formatter.
			rootHandler.setFormatter(DataporterFormatter.getInstance());
		}
	}

	private Logger getRootLogger(Logger someLogger) {
		Logger rootLogger = someLogger;
		// The global logger's parent chain ends at the root logger.
		while (rootLogger.getParent() != null) {
			rootLogger = rootLogger.getParent();
		}
		return rootLogger;
	}
	
	/**
	 * Buffers SEVERE level messages from any logger. Used for reporting.
	 */
	private static class BufferedHandler extends Handler {
		private final List<String> messageList = new ArrayList<>();
		private MessageProcessor messageProcessor;

		BufferedHandler() {
			setLevel(Level.SEVERE);
		};
		
		/**
		 * Records passing SEVERE level messages if assigned to any logger
		 */
		@Override
		public void publish(LogRecord record) {
			// Exact match only: levels above SEVERE are skipped, and the handler's level and
			// filter are not consulted.
			if (Level.SEVERE.equals(record.getLevel()))
				messageList.add(getFormatter().format(record));
		}

		/**
		 * Provides SEVERE log messages to provide report to the user and/or
		 * owner and resets to iniitial state
		 */
		@Override
		public void flush() {
			// Without a processor, messages are kept and stay available to getMessageList.
			if (messageProcessor != null) {
				messageProcessor.process(messageList);
				messageList.clear();
			}
		}

		/**
		 * Invokes flush to process all buffered messages
		 */
		@Override
		public void close() throws SecurityException {
			this.flush();
		}

		/**
		 * Assigns a processor attached at the end of execution
		 * 
		 * @param messageProcessor processor receiving buffered messages on flush
		 */
		void setMessageProcessor(MessageProcessor messageProcessor) {
			this.messageProcessor = messageProcessor;
		}

		/**
		 * Allows to Message processor for processing all buffered messages
		 */
		public interface MessageProcessor {
			void process(List<String> messages);
		}

		/**
		 * Returns stored messages and clears the list
		 * 
		 * @return list of messages as a new ArrayList
		 */
		public List<String> getMessageList() {
			// Copied before clearing so the caller gets a snapshot unaffected by later records.
			List<String> accumulatedMessageList = new ArrayList<>(messageList);
			messageList.clear();
			return accumulatedMessageList;
		}

	}

	public List<String> getReportMessages() {
		Logger rootLogger = getRootLogger(Logger.getGlobal());
		if (rootLogger == null) {
			return Collections.<String>emptyList();
		}
		for (Handler handler : rootLogger.getHandlers()) {
			// Only the first BufferedHandler is read.
			if (handler instanceof BufferedHandler) {
				return ((BufferedHandler) handler).getMessageList();
			}
		}
		return Collections.<String>emptyList();
	}

	/**
	 * Replaces the file handlers of the root logger with one specified by path.
	 * Old handlers are closed but preserved to allow reconstructing of previous
	 * state of the DataporterLogManager.
	 * 
	 * @param filePattern
	 *            file name to use for logging, may include {@link FileHandler} pattern symbols
	 */
	public void setCustomLogFile(String filePattern) {
		FileHandler fileHandler = null;
		try {
			// The handler is built first, so on failure the existing handlers stay untouched.
			fileHandler = new DataporterFileHandler(filePattern);
			fileHandler.setFormatter(DataporterFormatter.getInstance(false));
		} catch (SecurityException | IOException e) {
			Logger.getGlobal().severe("Couldn't replace log file with " + filePattern + ", " + e.getMessage());
			return;
		}

		Map<Logger, List<Handler>> loggerHandlerMap = new HashMap<>(2);
		Logger rootLogger = getRootLogger(Logger.getGlobal());
		List<Handler> fileHandlers = new ArrayList<>(2);
		for (Handler handler : rootLogger.getHandlers()) {
			if (handler instanceof FileHandler) {
				fileHandlers.add(handler);
			}
		}
		loggerHandlerMap.put(rootLogger, fileHandlers);
		if (!fileHandlers.isEmpty()) {
			for (Handler handler : fileHandlers) {
				// Only handlers this class created are closed. Configured FileHandlers are just
				// detached and left open so restoreDefaultLogFiles can reattach them.
				if (handler instanceof DataporterFileHandler) {
					handler.close();
				}
				rootLogger.removeHandler(handler);
			}
		}

		// The new file logs at the root logger's level.
		fileHandler.setLevel(rootLogger.getLevel());

		rootLogger.addHandler(fileHandler);

		// Only the first replacement is recorded, so restore returns to the configured handlers
		// even after several calls. Intermediate custom handlers were already closed when
		// replaced.
		if (originalFileHandlers == null) {
			originalFileHandlers = loggerHandlerMap;
		}
	}
	
	/**
	 * Restores all previously paired default log file with each logger
	 */
	public void restoreDefaultLogFiles() {
		if (originalFileHandlers != null) {
			Logger rootLogger = getRootLogger(Logger.getGlobal());
			// Removes at most one DataporterFileHandler; setCustomLogFile never leaves more than
			// one attached.
			for (Handler rootHandler : rootLogger.getHandlers()) {
				if (rootHandler instanceof DataporterFileHandler) {
					rootHandler.close();
					rootLogger.removeHandler(rootHandler);
					break;
				}
			}
			for (Map.Entry<Logger, List<Handler>> entry : originalFileHandlers.entrySet()) {
				Logger logger = entry.getKey();
				for (Handler handler : entry.getValue()) {
					logger.addHandler(handler);
				}
			}
			// Cleared so a later setCustomLogFile records the handlers current at that time.
			originalFileHandlers = null;
		}
	}

	/**
	 * Dummy implementation of {@link FileHandler} for identification purposes
	 */
	private static class DataporterFileHandler extends FileHandler {
		public DataporterFileHandler(String pattern) throws IOException, SecurityException {
			super(pattern, true);
		}
	}

	private static final int BUFFER_SIZE = 4096;
	/**
	 * 24 * 60 * 60 * 1000.
	 */
	private static final long MILLIS_IN_DAY = 86400000;

	/**
	 * Cleans log files inside of defined log files storage directory: - deletes
	 * files older than historyLength day(s) - packs log files older than
	 * compressionDateOffset day(s) - prefixes file names with their modification
	 * date before packing
	 * 
	 * @param logDir
	 *            storage directory
	 * @param historyLength
	 *            how many days to keep logs
	 * @param compressionDateOffset
	 *            how many days after file content zipping should be applied
	 */
	public void cleanupLogFiles(String logDir, int historyLength, int compressionDateOffset) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		// A leading yyyyMMdd in the name takes precedence over the modification time.
		Pattern datePattern = Pattern.compile("^([\\d]{8}).*?$");
		Pattern logPattern = Pattern.compile("(?i)\\.log$");
		Pattern zipPattern = Pattern.compile("(?i)\\.(?:gz|zip)$");
		// int times long is computed in long, so large day counts don't overflow.
		Date logCutoffDate = new Date(System.currentTimeMillis() - historyLength * MILLIS_IN_DAY);
		Date compressDate = new Date(System.currentTimeMillis() - compressionDateOffset * MILLIS_IN_DAY);

		// The format/parse round-trip truncates both cutoffs to local midnight. Example:
		// historyLength 7 at any hour gives the start of the day seven days back.
		String logCutoffDateText = dateFormat.format(logCutoffDate);
		String compressDateText = dateFormat.format(compressDate);
		try {
			logCutoffDate = dateFormat.parse(logCutoffDateText);
			compressDate = dateFormat.parse(compressDateText);
		} catch (ParseException e) {
			// really unlikely since two stable operation of formatting and
			// parsing
			return;
		}

		List<Path> deletePaths = new ArrayList<Path>();
		List<Path> compressPaths = new ArrayList<Path>();

		// Paths are only collected here; deleting and renaming wait until the directory stream is
		// closed.
		try (DirectoryStream<Path> directoryStream = Files
				.newDirectoryStream(FileSystems.getDefault().getPath(logDir))) {
			for (Path path : directoryStream) {
				Path fileNamePath = path.getFileName();
				if (fileNamePath == null)
					continue;
				String fileName = fileNamePath.toString();
				boolean isLogFile = logPattern.matcher(fileName).find(), isZipFile = zipPattern.matcher(fileName).find();
				if (Files.isRegularFile(path) && (isLogFile || isZipFile)) {
					Matcher dateMatcher = datePattern.matcher(fileName);
					Date fileDate = null;
					if (dateMatcher.matches()) {
						String dateString = datePattern.matcher(fileName).replaceFirst("$1");
						try {
							fileDate = dateFormat.parse(dateString);
						} catch (ParseException e) {
							continue;
						}
					} else {
						BasicFileAttributes fileAttributes = Files.readAttributes(path, BasicFileAttributes.class);
						fileDate = new Date(fileAttributes.lastModifiedTime().toMillis());
					}
					// Old .log, .gz and .zip files are deleted, and only .log files are packed. A
					// file is either deleted or packed, never both.
					if (fileDate != null && fileDate.before(logCutoffDate)) {
						// delete all old dated
						deletePaths.add(path);
					} else if (isLogFile && fileDate.before(compressDate)) {
						// pack all old unzipped logs
						compressPaths.add(path);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		for (Path deletePath : deletePaths) {
			try {
				Files.delete(deletePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		for (Path compressPath : compressPaths) {
			Path path = compressPath;

			// prefix the file name with its modification date unless it starts with a date
			if (!datePattern.matcher(path.getFileName().toString()).matches()) {
				try {
					BasicFileAttributes fileAttributes;
					try {
						fileAttributes = Files.readAttributes(path, BasicFileAttributes.class);
					} catch (IOException e) {
						throw new RuntimeException("Somethin's odd!!!!");
					}
					Date fileDate = new Date(fileAttributes.lastModifiedTime().toMillis());
					String fileNamePrefix = dateFormat.format(fileDate) + "-";
					Path datedPath = path.resolveSibling(fileNamePrefix + path.getFileName());

					Files.move(path, datedPath, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
					path = datedPath;
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}
			}
			// pack
			Path zippedPath = Paths.get(path.toString() + ".gz");

			// CREATE_NEW fails if the archive already exists, leaving the log in place.
			try (OutputStream fileOutputStream = Files.newOutputStream(zippedPath, StandardOpenOption.CREATE_NEW);
					OutputStream gzipOutputStream = new GzipOutputStreamExt(fileOutputStream);
					InputStream fileInputStream = Files.newInputStream(path, StandardOpenOption.READ)) {
				byte buf[] = new byte[BUFFER_SIZE];
				int len;
				// The source is deleted only after the copy loop completes; an IOException keeps
				// it.
				while ((len = fileInputStream.read(buf)) > 0) {
					gzipOutputStream.write(buf, 0, len);
				}
				// delete old log
				Files.delete(path);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Extended implementation of {@link GZIPOutputStream} with
	 * best compression level setup
	 */
	private static class GzipOutputStreamExt extends GZIPOutputStream {
		public GzipOutputStreamExt(OutputStream out) throws IOException {
			super(out, BUFFER_SIZE);
			// def is the Deflater inherited from DeflaterOutputStream.
			def.setLevel(Deflater.BEST_COMPRESSION);
		}
	}

	/**
	 * Console handler writing to {@code System.out}; closing its stream only flushes it
	 */
	private static class StdOutConsoledHandler extends ConsoleHandler {
		@Override
		protected synchronized void setOutputStream(OutputStream out) throws SecurityException {
			super.setOutputStream(new FilterOutputStream(System.out) {
				@Override
				public void close() throws IOException {
					flush();
				}
			});
		}
	}

}
