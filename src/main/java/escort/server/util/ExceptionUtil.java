/*
 * Helpers for inspecting, reshaping and throwing exceptions: stack traces rendered to strings on
 * demand, caller frames found in a fresh stack trace, throwables built by reflection and thrown
 * unchecked, and calls whose failures become defaults. throwUnrecoverable rethrows Errors, and
 * each suppress variant calls it first, so only non-Error throwables are ever swallowed.
 */
package escort.server.util;

import java.io.FilterOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public class ExceptionUtil {

	/*
	 * Stack trace is dumped lazily, only when toString() is called (e.g. by parameterized logging)
	 *
	 * */
	public static Object stackTraceDumpable(Throwable source) {
		// The trace is rendered on the first toString and then cached by LazyValue, so a log call
		// that never formats the argument pays nothing.
		return new LazyString(() -> dumpStackTrace(source, new StringBuilder()).toString());
	}

	public static StringBuilder dumpStackTrace(Throwable source, StringBuilder builder) {
		// Text reaches the builder only through the overridden print and println overloads of the
		// stream below.
		source.printStackTrace(new StackTracePrintStream(builder));
		return builder;
	}

	public static Throwable unwrapInvocationTargetException(Throwable t) {
		// Unwraps one level only, and keeps the wrapper when it has no cause.
		if (t instanceof InvocationTargetException && t.getCause() != null) return t.getCause();
		else return t;
	}

	public static <T extends Throwable> T throwUnrecoverable(T throwable) {
		// Non-Error throwables come back unchanged, so a caller can go on handling them or throw
		// the returned value.
		if (throwable instanceof Error) throw (Error)throwable;
		else return throwable;
	}

	public static Optional<StackTraceElement> findCallerMethod() {
		StackTraceElement[] stackElements = new Exception().getStackTrace();
		// Index 0 is this method and index 1 its caller, so index 2 is the frame that called the
		// caller.
		return (stackElements.length > 2) ? Optional.of(stackElements[2]) : Optional.empty();
	}

	public static Optional<StackTraceElement> findCallerClass() {
		StackTraceElement[] stackElements = new Exception().getStackTrace();
		final int stackSize = stackElements.length;
		if (stackSize > 2) {
			String callerClassName = stackElements[1].getClassName();
			for (int stackIndex = 2; stackIndex < stackSize; stackIndex++) {
				StackTraceElement element = stackElements[stackIndex];
				// Skips the frames of the class that asked, e.g. for
				// FileUtil.loadPackageLocalResource the first frame outside FileUtil is returned.
				if (!callerClassName.equals(element.getClassName()))
					return Optional.of(element);
			}
		}
		return Optional.empty();
	}

	public static Optional<StackTraceElement> throwerTraceElement(Throwable e) {
		// Element 0 is the frame where the throwable was created; an empty trace gives an empty
		// Optional.
		return Optional.ofNullable(e.getStackTrace()).filter(s -> s.length > 0).map(s -> s[0]);
	}

	public static void traverseCauses(Throwable e, Consumer<Throwable> process) {
		for (Throwable ex = e; ex != null; ex = ex.getCause()) {
			process.accept(ex);
		}
	}

	private static final class TracelessRuntimeException extends RuntimeException {
		private static final long serialVersionUID = 1;

		public TracelessRuntimeException(String message, Throwable cause) {
			// The last argument false disables stack trace capture, so creating this exception
			// skips walking the stack.
			super(message, cause, true, false);
		}
	}

	public static RuntimeException tracelessRuntimeException(String message, Throwable cause) {
		return new TracelessRuntimeException(message, cause);
	}

	private static class StackTracePrintStream extends PrintStream {
		private final StringBuilder builder;

		public StackTracePrintStream(StringBuilder builder) {
			// The wrapped stream is never written by the overrides below; they divert the text
			// into the builder.
			super(new FilterOutputStream(null));
			this.builder = builder;
		}

		protected void append(String text) {
			builder.append(text);
		}

		protected void newLine() {
			builder.append("\n");
		}

		@Override
		public final void print(Object obj) {
			append(String.valueOf(obj));
		}

		@Override
		public final void println(Object obj) {
			append(String.valueOf(obj));
			newLine();
		}

		@Override
		public final void print(String str) {
			append(str);
		}

		@Override
		public final void println() {
			newLine();
		}

		@Override
		public final void println(String str) {
			append(str);
			newLine();
		}
	}

	public static void throwRuntime(boolean throwCondition, Object message) {
		if (throwCondition) {
			throw new RuntimeException(String.valueOf(message));
		}
	}


	public static <T extends Throwable> void raise(Throwable throwable) throws T {
		// The cast to a type variable is erased, so any throwable, checked ones included,
		// propagates without a throws clause at the call site.
		throw (T) throwable;
	}

	public static <E extends Throwable> void raise(boolean throwCondition, Class<E> clazz, Object... args) {
		if (throwCondition) raise(clazz, args);
	}

	public static <E extends Throwable> void raise(Class<E> clazz, Object... args) {
		Class<?>[] argTypes = new Class<?>[args.length];
		// Every argument must be non-null because its runtime class is read; primitive parameters
		// never match boxed arguments, since int.class is not assignable from Integer.class.
		for (int idx = 0; idx < args.length; idx++) argTypes[idx] = args[idx].getClass();
		Throwable throwable = null;
		for (Constructor<?> constructor : clazz.getConstructors()) {
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			boolean paramsMatch = (parameterTypes.length == argTypes.length);
			for (int idx = 0; paramsMatch && idx < argTypes.length; idx++) {
				// The first public constructor whose parameters all accept the runtime argument
				// classes wins, e.g. raise(IllegalStateException.class, "bad") picks the String
				// constructor.
				paramsMatch = parameterTypes[idx].isAssignableFrom(argTypes[idx]);
			}
			if (!paramsMatch) continue;
			try {
				throwable = (Throwable) constructor.newInstance(args);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			break;
		}
		// No matching constructor turns into a RuntimeException instead of a null throw.
		throwRuntime((throwable == null), "Constructor with this signature is not found");
		raise(throwable);
	}

	public interface Provider<T> {
		public T call() throws Throwable;
	}

	public static <T> T suppress(Provider<T> provider, Supplier<T> defaultSupplier) {
		try {return provider.call();}
		catch (Throwable e) {
			throwUnrecoverable(e);
			// The default is produced only after a non-Error failure, so the supplier never runs
			// on success.
			return defaultSupplier.get();
		}
	}

	public static <T> T suppress(Provider<T> provider, T defaultValue) {
		try {return provider.call();}
		catch (Throwable e) {
			throwUnrecoverable(e);
			return defaultValue;
		}
	}

	public interface Runner {
		public void run() throws Throwable;
	}

	public static void suppress(Runner runner) {
		try {runner.run();}
		catch (Throwable e) {throwUnrecoverable(e);}
	}

	/**
	 * Keeps only frames whose class name fully matches the regex (matches, not find), e.g.
	 * "escort\\..*" keeps just frames of escort packages; the throwable is changed in place, and
	 * recursive repeats this down the cause chain until a null cause returns.
	 */
	public static Throwable filterStackTrace(Throwable sourceEx, String match, boolean recursive) {
		if (match == null || sourceEx == null) return sourceEx;
		StackTraceElement[] sourceTrace = sourceEx.getStackTrace();
		if (sourceTrace != null) {
			Pattern pat = Pattern.compile(match);
			List<StackTraceElement> filtered = new ArrayList<StackTraceElement>();
			for (int idx = 0; idx < sourceTrace.length; idx++) {
				StackTraceElement element = sourceTrace[idx];
				if (pat.matcher(element.getClassName()).matches()) {
					filtered.add(element);
				}
			}
			sourceEx.setStackTrace(filtered.toArray(new StackTraceElement[filtered.size()]));
		}
		if (recursive) {
			filterStackTrace(sourceEx.getCause(), match, recursive);
		}
		return sourceEx;
	}

}
