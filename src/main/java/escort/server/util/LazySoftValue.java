/*
 * Computes a non-null value on first get and caches it through a soft reference, so the garbage
 * collector may reclaim it under memory pressure and the next get recomputes it.
 */
package escort.server.util;

import java.lang.ref.SoftReference;
import java.util.Objects;
import java.util.function.Supplier;

/*
 * Same as LazyValue, but holds value in a soft reference
 *
 * */
public class LazySoftValue<T> {
	protected final Supplier<T> valueSupplier;
	protected volatile SoftReference<T> ref;

	public LazySoftValue(Supplier<T> valueSupplier) {
		this.valueSupplier = valueSupplier;
	}

	public T get() {
		SoftReference<T> ref = this.ref;
		T result;
		if (ref == null || (result = ref.get()) == null) {
			synchronized (this) {
				// Rechecked under the lock so racing threads compute at most once per reclaimed
				// value.
				if ((ref = this.ref) == null || (result = ref.get()) == null) {
					Objects.requireNonNull(result = valueSupplier.get(), "Supplied value can't be null");
					this.ref = new SoftReference<>(result);
				}
			}
		}
		return result;
	}

	public void clear() {
		ref = null;
	}

}
