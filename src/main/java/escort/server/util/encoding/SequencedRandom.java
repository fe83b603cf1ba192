/*
 * Adapts any LongSupplier to the java.util.Random API. nextLong returns the supplier's next value,
 * and the other overridden methods derive theirs from nextLong by casting or through RandomUtil;
 * for example, nextBoolean tests the sign bit.
 */
package escort.server.util.encoding;

import java.util.Random;
import java.util.function.LongSupplier;

/**
 * Based on {@link Random}<br />
 * Based on sequenced {@link LongSupplier}
 */
public class SequencedRandom extends Random implements LongSupplier {
    private static final long serialVersionUID = 1L;

    private final LongSupplier algorithm;

    public SequencedRandom(final LongSupplier algorithm) {
        this(algorithm, System.nanoTime() * 7_919L);
    }

    public SequencedRandom(final LongSupplier algorithm, final long seed) {
        // The seed only initialises Random's own state; the overridden methods draw from the
        // supplier instead.
        super(seed);
        this.algorithm = algorithm;
    }

    @Override
    public long nextLong() {
        return algorithm.getAsLong();
    }

    @Override
    public int nextInt() {
        // Keeps the low 32 bits of the supplier's value.
        return (int) nextLong();
    }

    @Override
    public int nextInt(final int n) {
        // Throws IllegalArgumentException when n is not positive. A power-of-two bound masks the
        // low bits, and other bounds use rejection sampling.
        return (int) RandomUtil.nextLong(n, this);
    }

    @Override
    public double nextDouble() {
        return RandomUtil.nextDouble(this);
    }

    /**
     * This method is faster than {@link #nextDouble()}, and gives only positive values.
     *
     * @return next double value in range [0..1).
     */
    public double nextDoubleFast() {
        return RandomUtil.nextDoubleFast(this);
    }

    @Override
    public float nextFloat() {
        return RandomUtil.nextFloat(this);
    }

    @Override
    public boolean nextBoolean() {
        return nextLong() < 0;
    }

    @Override
    public void nextBytes(final byte bytes[]) {
        RandomUtil.nextBytes(this, bytes);
    }

    @Override
    public long getAsLong() {
        return nextLong();
    }

    public LongSupplier getAlgorithm() {
        return algorithm;
    }
}
