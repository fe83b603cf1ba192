/*
 * Implements the xoroshiro128** generator over two longs as a LongSupplier: getAsLong scrambles s0
 * by multiply, rotate and multiply, then steps the state as xoroshiro128+ does. State comes from
 * explicit words, a LongSupplier, or clock readings; randomizeState, jump, longJump and split
 * derive new states, and every path through setState refuses the all-zero state.
 */
package escort.server.util.encoding;

import java.util.function.LongSupplier;

public class XoRoShiRo128StarStarAlgo implements LongSupplier {
    private long s0;
    private long s1;

    public XoRoShiRo128StarStarAlgo(long s0, long s1) {
        setState(s0, s1);
    }

    public XoRoShiRo128StarStarAlgo() {
        // Clock-based seeding; s1 also mixes in this object's identity hash, and setState still
        // throws if both words happen to be zero.
        long s0 = System.nanoTime() * 7919L;
        long s1 = (System.currentTimeMillis() ^ this.hashCode());
        setState(s0, s1);
    }

    public XoRoShiRo128StarStarAlgo(LongSupplier seeder) {
        reseed(seeder);
    }

    public XoRoShiRo128StarStarAlgo randomizeState() {
        s0 = s0 ^ XorShiftAlgo.nextLong(System.nanoTime());
        s1 = XorShiftAlgo.nextLong(1 + System.currentTimeMillis());
        return this;
    }

    public XoRoShiRo128StarStarAlgo copy() {
        return new XoRoShiRo128StarStarAlgo(s0, s1);
    }

    public long getAsLong() {
        final long s0 = this.s0;
        long s1 = this.s1;
        long result = s0;
        // result + (result << 2) is result * 5 and result + (result << 3) below is * 9, so s0 = 1
        // gives 5, rotated left 7 to 640, then 5760.
        result = Long.rotateLeft(result + (result << 2), 7);
        result = result + (result << 3);

        s1 ^= s0;
        this.s0 = Long.rotateLeft(s0, 24) ^ s1 ^ (s1 << 16); // a, b
        this.s1 = Long.rotateLeft(s1, 37); // c

        return result;
    }

    public XoRoShiRo128StarStarAlgo jump() {
        return jump(JUMP);
    }

    public XoRoShiRo128StarStarAlgo longJump() {
        return jump(LONG_JUMP);
    }

    /**
     * Leaves this generator untouched and returns a new one whose words are each passed through
     * SplitMix.splitMix13.
     */
    public XoRoShiRo128StarStarAlgo split() {
        long s0 = SplitMix.splitMix13(this.s0);
        long s1 = SplitMix.splitMix13(this.s1);
        return new XoRoShiRo128StarStarAlgo(s0, s1);
    }

    public void setState(long[] state) {
        if (state == null || state.length < 2) {
            throw new IllegalArgumentException(
                "State array should be at least the size of 2: " + state);
        }
        setState(state[0], state[1]);
    }

    /**
     * An all-zero state would make every output 0 and never change, so it is rejected; any other
     * pair is accepted.
     */
    public void setState(long s0, long s1) {
        if (s0 == 0 && s1 == 0) {
            throw new IllegalArgumentException("State should be non-zero");
        }

        this.s0 = s0;
        this.s1 = s1;
    }

    /**
     * Reads two values in order: the first becomes s0, the second s1.
     */
    public void reseed(LongSupplier seeder) {
        setState(seeder.getAsLong(), seeder.getAsLong());
    }

    /**
     * Same scheme as the other jumps: XOR the state into accumulators for each set table bit,
     * stepping once per bit, then install the accumulated words.
     */
    private XoRoShiRo128StarStarAlgo jump(long[] jump) {
        long s0 = 0;
        long s1 = 0;
        for (int i = 0; i < jump.length; i++) {
            for (int b = 0; b < 64; b++) {
                if ((jump[i] & 1L << b) != 0) {
                    s0 ^= this.s0;
                    s1 ^= this.s1;
                }
                getAsLong();
            }
        }

        this.s0 = s0;
        this.s1 = s1;
        return this;
    }

    private static final long[] JUMP = {0xdf900294d8f554a5L, 0x170865df4b3201fcL};

    private static final long[] LONG_JUMP = {0xd2a98b26625eee7bL, 0xdddf9b1090aa7ac1L};
}
