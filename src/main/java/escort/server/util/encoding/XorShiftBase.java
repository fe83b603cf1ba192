/*
 * Implements XorShiftSequencer by passing each quick step straight to XorShiftAlgo, and adds a
 * helper that reads a LongSupplier until it yields a nonzero value.
 */
package escort.server.util.encoding;

import java.util.function.LongSupplier;

public class XorShiftBase implements XorShiftSequencer {
    @Override
    public int nextQuickInt(int number) {
        return XorShiftAlgo.nextInt(number);
    }

    @Override
    public short nextQuickShort(short number) {
        return XorShiftAlgo.nextShort(number);
    }

    @Override
    public long nextQuickLong(long number) {
        return XorShiftAlgo.nextLong(number);
    }

    public static long nextNonZero(LongSupplier longSupplier) {
        long nextSeed;
        // Repeats until a nonzero value arrives; a supplier that only returns 0 keeps this looping
        // forever.
        while ((nextSeed = longSupplier.getAsLong()) == 0) {
        }
        return nextSeed;
    }
}
