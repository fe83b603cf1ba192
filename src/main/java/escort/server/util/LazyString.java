/*
 * Defers building a string until toString, caching the result via LazyValue.
 */
package escort.server.util;

import java.util.function.Supplier;

public final class LazyString extends LazyValue<CharSequence> {
	public LazyString(Supplier<CharSequence> stringSupplier) {
		super(stringSupplier);
	}

	@Override
	public String toString() {
		return get().toString();
	}

}
