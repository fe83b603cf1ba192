/*
 * Caches the supplier's result even when it is null by storing a private NULL sentinel in the
 * inherited volatile field, so a null result is computed once instead of on every get.
 */
package escort.server.util;

import java.util.function.Supplier;

public class LazyValueNullable<T> extends LazyValue<T> {
	private static final Object NULL = new Object();

	public LazyValueNullable(Supplier<T> valueSupplier) {
		super(valueSupplier);
	}

	@Override
	public T get() {
		T result = value;
		if (result == null) {
			synchronized (this) {
				// set wraps null into the sentinel, making the field non-null and stopping later
				// calls from recomputing.
				if ((result=value) == null) {
					set(result = valueSupplier.get());
				}
			}
		}
		// Converts the sentinel back to null before returning.
		return readNullable(result);
	}

	@Override
	public void set(T value) {
		super.set(asNullable(value));
	}

	@SuppressWarnings("unchecked")
	private T readNullable(Object value) {
		return (value == NULL) ? null : (T)value;
	}

	@SuppressWarnings("unchecked")
	private T asNullable(Object value) {
		return (value == null) ? (T)NULL : (T)value;
	}
}
