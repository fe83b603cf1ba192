/*
 * Unchecked exception that wraps another throwable and presents the wrapped cause as its own:
 * getCause, getStackTrace and every printStackTrace overload delegate to the cause when one is
 * present. Because fillInStackTrace does nothing, a wrapping instance captures no trace of its
 * own. Only the message-only constructor records a trace, by calling the superclass version
 * directly.
 */
package com.taldavel.csv;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ConversionException extends RuntimeException {

	private static final long serialVersionUID = 7861965141543308150L;

	private final Throwable parent;

	public ConversionException(String message) {
		super(message);
		parent = null;
		super.fillInStackTrace();
	}

	public ConversionException(String message, Throwable cause) {
		super(message);
		// The cause is kept in parent rather than passed to super, so getCause below is what
		// exposes it.
		parent = cause;
	}

	/**
	 * The cause must be non-null, because its message is read to become this exception's message.
	 */
	public ConversionException(Throwable cause) {
		super(cause.getMessage());
		parent = cause;
	}

	public static void rethrow(Throwable cause) throws ConversionException {
		throw new ConversionException(cause);
	}

	public static ConversionException wrap(Throwable cause) {
		return new ConversionException(cause);
	}

	public static ConversionException wrap(Throwable cause, String message) {
		return new ConversionException(message, cause);
	}

	// Stack traces are taken from the wrapped cause, so capturing one here is skipped.
	@Override
	public synchronized Throwable fillInStackTrace() {
		return this;
	}

	@Override
	public synchronized Throwable getCause() {
		return parent;
	}

	@Override
	public void printStackTrace() {
		if (parent != null) {
			parent.printStackTrace();
		} else {
			super.printStackTrace();
		}
	}

	@Override
	public void printStackTrace(PrintStream ps) {
		if (parent != null) {
			String message = getMessage();
			// Prints this exception's message first only when it differs from the cause's own
			// message.
			if (message != null && !message.equals(parent.getMessage())) {
				ps.println(message);
			}
			parent.printStackTrace(ps);
		} else {
			super.printStackTrace(ps);
		}
	}

	@Override
	public void printStackTrace(PrintWriter pw) {
		if (parent != null) {
			String message = getMessage();
			if (message != null && !message.equals(parent.getMessage())) {
				pw.println(message);
			}
			parent.printStackTrace(pw);
		} else {
			super.printStackTrace(pw);
		}
	}

	@Override
	public StackTraceElement[] getStackTrace() {
		return parent != null ? parent.getStackTrace() : super.getStackTrace();
	}

}
