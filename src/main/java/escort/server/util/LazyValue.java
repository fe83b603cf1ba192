/*
 * Computes a value on first get through double-checked locking over a volatile field and caches
 * it; a null from the supplier throws, and clear forces recomputation.
 */
package escort.server.util;

import java.util.Objects;
import java.util.function.Supplier;

public class LazyValue<T> implements Supplier<T> {
	protected final Supplier<T> valueSupplier;
	protected volatile T value;

	public LazyValue(Supplier<T> valueSupplier) {
		this.valueSupplier = valueSupplier;
	}

	@Override
	public T get() {
		T result = value;
		if (result == null) {
			synchronized (this) {
				if ((result = value) == null) {
					Objects.requireNonNull(result = valueSupplier.get(), "Supplied value can't be null");
					value = result;
				}
			}
		}
		return result;
	}

	protected void set(T value) {
		this.value = value;
	}

	public void clear() {
		value = null;
	}
}
