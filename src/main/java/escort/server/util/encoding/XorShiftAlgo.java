/*
 * Stateless xorshift steps for int, short and long using shift triples (11,7,16), (11,5,3) and
 * (21,35,4); each maps 0 to 0, so callers must feed nonzero values.
 */
package escort.server.util.encoding;

public class XorShiftAlgo {
    public static int nextInt(int number) {
        number ^= number << 11;
        number ^= number >>> 7;
        number ^= number << 16;
        return (number);
    }

    public static short nextShort(short number) {
        number ^= number << 11;
        // Masking to 16 bits makes the right shift bring in zeros instead of sign bits from the
        // widened short.
        number ^= (number & 0xFFFF) >>> 5;
        number ^= number << 3;
        return (number);
    }

    public static long nextLong(long number) {
        number ^= number << 21;
        number ^= number >>> 35;
        number ^= number << 4;
        return (number);
    }
}
