/*
 * Implements the xoshiro256** generator over four longs as a LongSupplier. getAsLong returns a
 * scramble of s1 taken before the state is stepped; jump and longJump move the state far ahead,
 * and mutate applies a caller's function to each word. setState, and so the constructors and
 * reseed, rejects the all-zero state, while mutate does not check.
 */
package escort.server.util.encoding;

import java.util.function.LongSupplier;
import java.util.function.LongUnaryOperator;

public class XoShiRo256StarStarAlgo implements LongSupplier {
    private long s0;
    private long s1;
    private long s2;
    private long s3;

    /**
     * Protected, so outside the package and subclasses new instances come from the clock, a seeder
     * or copy.
     */
    protected XoShiRo256StarStarAlgo(long s0, long s1, long s2, long s3) {
        setState(s0, s1, s2, s3);
    }

    public XoShiRo256StarStarAlgo() {
        long s0 = System.nanoTime() * 7919L;
        long s1 = System.currentTimeMillis();
        // s2 and s3 are chained SplitMix values from the nanosecond seed, with the identity hash
        // folded into s3.
        long s2 = SplitMix.splitMix13(s0);
        long s3 = SplitMix.splitMix13(s2) ^ hashCode();
        setState(s0, s1, s2, s3);
    }

    public XoShiRo256StarStarAlgo(LongSupplier seeder) {
        reseed(seeder);
    }

    public XoShiRo256StarStarAlgo copy() {
        return new XoShiRo256StarStarAlgo(s0, s1, s2, s3);
    }

    public long getAsLong() {
        final long lastS0 = this.s0;
        final long lastS1 = this.s1;
        // Old values are saved first so each new word is computed from the state before this step,
        // not from words already overwritten.
        final long lastS2S0 = this.s2 ^ lastS0;
        final long lastS3S1 = this.s3 ^ lastS1;

        this.s0 = lastS0 ^ lastS3S1;
        this.s1 = lastS1 ^ lastS2S0;
        this.s2 = lastS2S0 ^ (lastS1 << 17);
        this.s3 = Long.rotateLeft(lastS3S1, 45);
        // Same ** scramble as the two-word version: s1 = 1 gives 5, rotated to 640, times 9 is
        // 5760.
        return Long.rotateLeft(lastS1 * 5, 7) * 9;

    }

    public XoShiRo256StarStarAlgo jump() {
        return jump(JUMP);
    }

    public XoShiRo256StarStarAlgo longJump() {
        return jump(LONG_JUMP);
    }

    /**
     * Words are changed in order s0 to s3 with no zero check; if all four become 0, every later
     * output is 0.
     */
    public void mutate(LongUnaryOperator mutator) {
        s0 = mutator.applyAsLong(s0);
        s1 = mutator.applyAsLong(s1);
        s2 = mutator.applyAsLong(s2);
        s3 = mutator.applyAsLong(s3);
    }

    public void setState(long[] state) {
        if (state == null || state.length < 4) {
            throw new IllegalArgumentException(
                "State array should be at least the size of 4: " + state);
        }
        setState(state[0], state[1], state[2], state[3]);
    }

    public void setState(long s0, long s1, long s2, long s3) {
        if (s0 == 0 && s1 == 0 && s2 == 0 && s3 == 0) {
            throw new IllegalArgumentException("State should be non-zero");
        }

        this.s0 = s0;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
    }

    /**
     * Four reads in order fill s0, s1, s2, s3.
     */
    public void reseed(LongSupplier seeder) {
        setState(seeder.getAsLong(), seeder.getAsLong(), seeder.getAsLong(), seeder.getAsLong());
    }

    /**
     * XOR-accumulates the four words for each set bit of the table while stepping once per bit,
     * then installs the accumulators through setState.
     */
    private XoShiRo256StarStarAlgo jump(long[] jump) {
        long s0 = 0;
        long s1 = 0;
        long s2 = 0;
        long s3 = 0;
        for (int i = 0; i < jump.length; i++) {
            for (int b = 0; b < 64; b++) {
                if ((jump[i] & 1L << b) != 0) {
                    s0 ^= this.s0;
                    s1 ^= this.s1;
                    s2 ^= this.s2;
                    s3 ^= this.s3;
                }
                getAsLong();
            }
        }

        this.s0 = s0;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
        return this;
    }

    private static final long[] JUMP = {
        0x180ec6d33cfd0abaL, 0xd5a61266f0c9392cL, 0xa9582618e03fc9aaL, 0x39abdc4529b1661cL};

    private static final long[] LONG_JUMP = {
        0x76e15d3efefdcbbfL, 0xc5004e441c522fb3L, 0x77710069854ee241L, 0x39109bb02acbe635L,};
}
