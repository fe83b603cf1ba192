package escort.server.util;

/*
 * Checked exception with optional slf4j like message formatting
 *
 * */
public class CustomException extends Exception {
	private static final long serialVersionUID = -136992504037670737L;
	private final Object[] data;

	/**
	 * Creates a new CustomException with the given detail message.
	 *
	 * @param message the detail message
	 */
	public CustomException(String message) {
		super(message);
		// Kept non-null so getData() from this constructor can be iterated without a null check.
		data = new Object[0];
	}

	/**
	 * Creates a new CustomException with the given detail message with slf4j like formatting using "{}".
	 *
	 * @param message the detail message
	 * @param data    the data to be put into message replacing "{}"
	 */
	public CustomException(String message, Object... data) {
		super(buildMessage(message, data));
		// Keeps the very array passed in, not a copy.
		this.data = data;
	}

	/**
	 * Creates a new CustomException with the given detail exception.
	 *
	 * @param source exception to be passed as is in cause and stack trace
	 */
	public CustomException(Exception source) {
		this(source, false);
	}

	/**
	 * Creates a new CustomException with the given detail message and parent cause.
	 *
	 * @param message the detail message
	 * @param cause   parent cause for wrapping exception
	 */
	public CustomException(String message, Throwable cause) {
		this(message, cause, false);
	}

	/**
	 * Creates a new CustomException with the given detail message and parent cause.
	 *
	 * @param message   the detail message
	 * @param cause     parent cause for wrapping exception
	 * @param substitue substitue reference exception, so that exception will not be considered
	 *                  as parent cause of exception which step through, and only stack trace saved.
	 *                  Message is the passed message.
	 */
	public CustomException(String message, Throwable cause, boolean substitue) {
		// With substitue the cause is left out of the chain and only its stack trace is copied. A
		// null cause leaves this exception's own trace.
		super(message, substitue ? null : cause);
		data = new Object[0];
		if (substitue && cause != null) {
			setStackTrace(cause.getStackTrace());
		}
	}

	/**
	 * Creates a new CustomException with the given detail exception.
	 *
	 * @param source    exception to be passed as is in cause and stack trace
	 * @param substitue substitue reference exception, so that exception will not be considered
	 *                  as parent cause of exception which step through, and only stack trace saved.
	 *                  Message is that of first exception in chain having a message.
	 */
	public CustomException(Exception source, boolean substitue) {
		// Without substitue the message stays null, because the two-argument Throwable constructor
		// does not derive one from the cause.
		this(substitue ? CustomException.firstMessage(source) : null, source, substitue);
	}

	protected static String firstMessage(Throwable source) {
		assert (source != null) : "Throwable is expected to be not null";
		String message = source.getMessage();
		// Walks down the cause chain until some throwable has a non-null message. Returns null if
		// none has.
		for (Throwable e = source; e != null && message == null; e = e.getCause(), message = (e == null) ? null : e.getMessage());
		return message;
	}

	/**
	 * Converts the exception to a CustomException keeping its message and stack trace
	 * @param source exception to substitute
	 * @return the source itself if it is a CustomException, otherwise a new substituting one
	 */
	public static CustomException substitute(Exception source) {
		if (source instanceof CustomException) {
			return (CustomException)source;
		} else {
			// Unlike the substitue constructor, only the source's own message is used and no cause
			// is kept.
			CustomException customException = new CustomException(source.getMessage());
			customException.setStackTrace(source.getStackTrace());
			return customException;
		}
	}

	/**
	 * Each argument replaces the next "{}". Once placeholders run out, the rest of the message is
	 * appended once and further arguments follow, each after a space. "a {} b" with 1, 2 gives "a
	 * 1 b 2". Unused "{}" stay literal. A null message gives null, and no arguments return the
	 * message unchanged.
	 */
	public static String buildMessage(Object messageObject, Object[] objects) {
		if (messageObject == null) return null;
		else {
			String message = messageObject.toString();
			if (objects == null || objects.length <= 0) {
				return message;
			} else {
				final StringBuilder messageBuilder = new StringBuilder();
				int chunkStartPos = 0, chunkEndPos = 0;
				for (Object arg: objects) {
					// A CustomException contributes only its message. Any other exception
					// contributes its full stack trace, rendered when it is appended.
					if (arg instanceof Exception) {
						if (arg instanceof CustomException) {
							arg = ((Exception)arg).getMessage();
						} else {
							arg = ExceptionUtil.stackTraceDumpable((Exception)arg);
						}
					}
					if ((chunkEndPos = message.indexOf("{}", chunkStartPos)) > -1) {
						messageBuilder.append(message, chunkStartPos, chunkEndPos)
									  .append(arg);
						chunkStartPos = chunkEndPos + 2;
					} else {
						if (chunkStartPos < message.length()) {
							messageBuilder.append(message, chunkStartPos, message.length());
							chunkStartPos = message.length();
						}
						messageBuilder.append(" ").append(arg);
					}
				}
				if (chunkStartPos < message.length()) messageBuilder.append(message, chunkStartPos, message.length());
				return messageBuilder.toString();
			}
		}
	}

	public Object[] getData() {
		return data;
	}
}
