/*
 * Deprecated xorshift128+ generator over two longs: nextLong moves state1 into state0, builds a
 * new state1 from both, and returns the new state1 plus the old one.
 */
package escort.server.util.encoding;

@Deprecated
public class XorShift128Plus implements SequenceOfLong {
    private long state0;
    private long state1;

    public XorShift128Plus(SequenceOfLong supplier) {
        reseed(supplier);
    }

    @Override
    public long nextLong() {
        long s1 = state0;
        long s0 = state0 = state1;
        s1 ^= s1 << 23; // a
        state1 = (s1 ^ s0 ^ (s1 >>> 18) ^ (s0 >>> 5)); // b, c
        return state1 + s0;
    }

    public void reseed(SequenceOfLong supplier) {
        // Each word is drawn again until nonzero, so neither starts at 0.
        while ((state0 = supplier.nextLong()) == 0) {
        }
        while ((state1 = supplier.nextLong()) == 0) {
        }
    }
}
