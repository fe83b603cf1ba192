package escort.server.util.encoding;

import java.util.function.LongSupplier;

/**
 * Random utility class.
 */
public class RandomUtil {

    /**
     * Returns the lower 32 bits of the next long from the given supplier.
     *
     * @param r a random generator.
     * @return next int value.
     */
    public static int nextInt(final LongSupplier r) {
        return (int) r.getAsLong();
    }
    /**
     * Fills an array with pseudorandom bytes generated using a given random generator.
     *
     * @param r a random generator.
     * @param bytes an array of bytes that will be filled with random bits.
     */
    public static void nextBytes(final LongSupplier r, final byte bytes[]) {
        int i = 0;
        final int len = bytes.length;
        while (i < len) {
            long rawLong = r.getAsLong();
            // Up to eight bytes per long, low byte first. The unused high bytes of the last long
            // are dropped, so ten bytes take two longs; an empty array draws nothing.
            for (int n = (len - i < (Long.SIZE / Byte.SIZE)) ? len - i : (Long.SIZE / Byte.SIZE); n-- != 0; rawLong >>= Byte.SIZE) {
                bytes[i++] = (byte) rawLong;
            }
        }
    }

    public static long nextNonZero(LongSupplier supplier) {
        long nextSeed;
        // Never returns while the supplier keeps yielding 0.
        while ((nextSeed = supplier.getAsLong()) == 0) {
        }
        return nextSeed;
    }

    /**
     * Returns a pseudo-random uniformly distributed {@code long} value between 0 (inclusive) and the
     * specified value (exclusive), drawn from this random number generator's sequence.
     *
     * <p>
     * The algorithm used to generate the value guarantees that the result is uniform, provided that the sequence of
     * 64-bit values produced by this generator is.
     *
     * @param n the bound on the random number to be returned.
     *
     * @return the next pseudorandom value from this random number generator's sequence.
     *
     * @throws IllegalArgumentException if n is not positive.
     */
    public static long nextLong(final long n, final LongSupplier nextLongSupplier) {
        if (n <= 0) {
            throw new IllegalArgumentException("illegal bound " + n + " (must be positive)");
        }
        long r = nextLongSupplier.getAsLong();
        if ((n & -n) == n) {  // i.e., n is a power of 2
            return r & (n - 1);
        }
        // u is a non-negative 63-bit draw. The sum turns negative only when u falls in the last,
        // incomplete block of n values; that draw is rejected so the result stays uniform.
        for (long u = r >>> 1; u + (n - 1) - (r = u % n) < 0L; u = nextLongSupplier.getAsLong() >>> 1);
        return r;
    }

    /**
     * Fast next double method, builds a double in range [0..1) directly from 52 random mantissa bits.
     *
     * @param r a random generator.
     * @return next double value.
     */
    public static double nextDoubleFast(final LongSupplier r) {
        // Exponent 0x3FF with 52 random mantissa bits gives [1, 2). Subtracting 1 leaves [0, 1) in
        // steps of 2^-52.
        return Double.longBitsToDouble(0x3FFL << 52 | r.getAsLong() >>> 12) - 1;
    }

    /**
     * Returns a float in range [0..1) built from the upper 24 bits of the next long.
     *
     * @param r a random generator.
     * @return next float value.
     */
    public static float nextFloat(final LongSupplier r) {
        // The top 24 bits, one per float mantissa bit, scaled into [0, 1).
        return (r.getAsLong() >>> 40) * 0x1.0p-24f;
    }

    /**
     * Returns the next pseudorandom, uniformly distributed {@code double}
     * value between {@code 0.0} and {@code 1.0} from the given
     * generator's sequence.
     *
     * <p>All 2<sup>53</sup> of the
     * possible {@code double} values of the form m&nbsp;&times;&nbsp;2<sup>-53</sup>, where
     * m is a positive integer less than 2<sup>53</sup>, have (approximately) equal
     * probability of being returned by the method.
     *
     * @param r a random generator.
     * @return next double value.
     */
    public static double nextDouble(final LongSupplier r) {
        // The top 53 bits times 2^-53, so steps are 2^-53.
        return (r.getAsLong() >>> (Long.SIZE - 53)) * 0x1.0p-53;
    }

    /**
     * Loads the specified long from a byte array in <var>big-endian</var> format.
     *
     * @param buf input byte array.
     * @param start the offset in {@code buf} where loading starts.
     * @return the long stored in {@code buf} starting at offset {@code start} in <var>big-endian</var> format.
     */
    public static long fromBytes(byte[] buf, int start) {
        long result = 0;
        // Needs start + 8 <= buf.length; the & 0xff mask stops sign extension.
        for (int i = start, end = start + (Long.SIZE / Byte.SIZE); i < end; i++) {
            result = (result << Byte.SIZE) | (buf[i] & 0xff);
        }
        return result;
    }

    /**
     * Stores the specified long in a byte array in <var>big-endian</var> format.
     *
     * @param value a long to be stored in {@code buf} at offset {@code start} in <var>big-endian</var> format.
     * @param buf an output array.
     * @param start the offset in {@code buf} where storing starts.
     */
    public static void toBytes(long value, byte[] buf, int start) {
        byte i;
        i = 7;
        // i counts from 7 down to 1, so shifts run 56, 48 ... 8, most significant byte first.
        // Needs eight bytes from start.
        buf[start++] = (byte) (value >> i * Byte.SIZE);
        buf[start++] = (byte) (value >> --i * Byte.SIZE);
        buf[start++] = (byte) (value >> --i * Byte.SIZE);
        buf[start++] = (byte) (value >> --i * Byte.SIZE);
        buf[start++] = (byte) (value >> --i * Byte.SIZE);
        buf[start++] = (byte) (value >> --i * Byte.SIZE);
        buf[start++] = (byte) (value >> --i * Byte.SIZE);
        buf[start] = (byte) value;
    }

}
