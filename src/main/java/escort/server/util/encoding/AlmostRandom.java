package escort.server.util.encoding;

import java.util.Random;
import java.util.function.LongSupplier;

/**
 * Almost random.<br />
 * Different internal random algorithms, it extends {@link Random}.
 */
public abstract class AlmostRandom extends Random implements LongSupplier {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor without seed.<br />
     * Uses {@link System#nanoTime()} with constant multiplying to get the seed value.
     */
    public AlmostRandom() {
        // Two instances get the same seed only when System.nanoTime returns the same value.
        this(System.nanoTime() * 7_919L);
    }

    /**
     * Constructor with seed.
     *
     * @param seed initial seed
     */
    public AlmostRandom(final long seed) {
        setSeed(seed);
    }

    @Override
    public int nextInt() {
        return (int) nextLong();
    }

    @Override
    public int nextInt(final int n) {
        // Rejects n <= 0 with IllegalArgumentException; the result lies in [0, n), so the cast to
        // int loses nothing.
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
        // True when the sign bit is set, which is half of all longs.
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
}
