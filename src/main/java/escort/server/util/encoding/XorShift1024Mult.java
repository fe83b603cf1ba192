/*
 * Implements a 1024-bit xorshift generator with a multiplying output step: sixteen longs form a
 * ring, and statePosition marks the word written last. nextLong combines that word with the next
 * one, overwrites the next one and returns it times a fixed odd constant.
 */
package escort.server.util.encoding;

public class XorShift1024Mult implements SequenceOfLong {
    private final long[] state = new long[16];
    private int statePosition;

    public XorShift1024Mult(SequenceOfLong supplier) {
        reseed(supplier);
    }

    @Override
    public long nextLong() {
        long s0 = state[statePosition];
        // + binds tighter than &, so the index is (statePosition + 1) & 15 and 15 wraps to 0.
        long s1 = state[statePosition = statePosition + 1 & 0xf];
        s1 ^= s1 << 31;
        state[statePosition] = s1 ^ s0 ^ (s1 >>> 11) ^ (s0 >>> 30);
        return state[statePosition] * -7046029254386353133L;
    }

    public void reseed(SequenceOfLong supplier) {
        for (int i = 0; i < 16; i++) {
            while ((state[i] = supplier.nextLong()) == 0) {
            }
        }
        // The starting index is the low 4 bits of one more seeder value.
        statePosition = (int) supplier.nextLong() & 0xf;
    }

    public int next(int bits) {
        // Returns the top bits bits of nextLong; bits = 0 shifts by 64, which Java reduces to 0,
        // so it returns the low 32 bits.
        return (int) (nextLong() >>> 64 - bits);
    }
}
