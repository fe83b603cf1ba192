/*
 * Implements the xoshiro512** generator over an eight-long array as a LongSupplier. getAsLong
 * returns a scramble of s[1] and then updates the words in place, in an order where some steps
 * read words already changed earlier in the same call. Seeding comes from an array, a LongSupplier
 * or clock-based randomizeState; jump advances the state far ahead through setState.
 */
package escort.server.util.encoding;

import java.util.function.LongSupplier;
import java.util.function.LongUnaryOperator;

public class XoShiRo512StarStarAlgo implements LongSupplier {
    /**
     * Always eight words; setState copies into this array rather than keeping the caller's.
     */
    final private long[] s = new long[8];

    public XoShiRo512StarStarAlgo(long[] s) {
        setState(s);
    }

    public XoShiRo512StarStarAlgo() {
        randomizeState();
    }

    /**
     * From the constructor every word starts at 0, so += acts as plain assignment; later calls add
     * to the current state. s.hashCode is the array's identity hash.
     */
    public XoShiRo512StarStarAlgo randomizeState() {
        s[1] = System.nanoTime() * 7919L;
        s[0] += SplitMix.splitMix13(s[1]);
        s[3] = System.currentTimeMillis() + s.hashCode();
        s[2] += SplitMix.splitMix13(s[3]);
        s[4] += hashCode();
        s[5] = SplitMix.splitMix13(s[4]);
        s[6] += getClass().hashCode();
        s[7] = SplitMix.splitMix13(s[6]);
        return this;
    }

    public XoShiRo512StarStarAlgo(LongSupplier seeder) {
        reseed(seeder);
    }

    /**
     * The constructor copies the array through setState, so the copy and this generator step
     * independently.
     */
    public XoShiRo512StarStarAlgo copy() {
        return new XoShiRo512StarStarAlgo(s);
    }

    public long getAsLong() {
        final long result = Long.rotateLeft(s[1] * 5, 7) * 9;

        // Taken before s[1] is changed by s[1] ^= s[2] below.
        final long t = s[1] << 11;

        // The order matters: s[1] uses the already updated s[2], s[4] the updated s[5], and s[6]
        // the updated s[7] before s[7] is rotated.
        s[2] ^= s[0];
        s[5] ^= s[1];
        s[1] ^= s[2];
        s[7] ^= s[3];
        s[3] ^= s[4];
        s[4] ^= s[5];
        s[0] ^= s[6];
        s[6] ^= s[7] ^ t;
        s[7] = Long.rotateLeft(s[7], 21);

        return result;
    }

    public XoShiRo512StarStarAlgo jump() {
        return jump(JUMP);
    }

    public void mutate(LongUnaryOperator mutator) {
        for (int idx = 0; idx < 8; idx++) {
            s[idx] = (mutator.applyAsLong(s[idx]));
        }
    }

    /**
     * Copies the first eight elements and ignores any extras; only null or a short array is
     * rejected, with no test for all zeros.
     */
    public void setState(long[] s) {
        if (s == null || s.length < 8) {
            throw new IllegalArgumentException("State should be non-zero");
        }
        System.arraycopy(s, 0, this.s, 0, 8);
    }

    /**
     * Takes eight values in index order and accepts zeros as given.
     */
    public void reseed(LongSupplier seeder) {
        for (int idx = 0; idx < 8; idx++) {
            s[idx] = (seeder.getAsLong());
        }
    }

    /**
     * tmp collects the XOR of the state for each set table bit while each bit steps the generator
     * once; setState then copies tmp into s.
     */
    private XoShiRo512StarStarAlgo jump(long[] jump) {
        final long[] tmp = new long[s.length];
        for (int j = 0; j < jump.length; j++) {
            for (int b = 0; b < 64; b++) {
                if ((jump[j] & 1L << b) != 0) {
                    for (int w = 0; w < s.length; w++) {
                        tmp[w] ^= s[w];
                    }
                }
                getAsLong();
            }
        }
        setState(tmp);
        return this;
    }

    private static final long[] JUMP = {
            3741798284078044153L, 8502941058421957566L, 2898052048139464622L, 5443821109340885276L,
            -5685015549262525403L, -1027253480086320100L, 6018250552094165679L, 2214584309664130523L,};
}
