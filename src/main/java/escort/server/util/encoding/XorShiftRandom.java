/*
 * Keeps one xorshift state in an AtomicLong and steps it with compare-and-set loops, so concurrent
 * callers each advance it once without locks. nextInt and nextShort store their narrowed result as
 * the new state, so all methods share one state; nextBytes draws from nextLong.
 */
package escort.server.util.encoding;

import java.util.SplittableRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.LongSupplier;

public final class XorShiftRandom {
    private final AtomicLong number;

    public XorShiftRandom() {
        this(() -> new SplittableRandom().nextLong());
    }

    public XorShiftRandom(LongSupplier seedSupplier) {
        number = new AtomicLong(RandomUtil.nextNonZero(seedSupplier));
    }

    public void setSeed(long seed) {
        if (seed == 0) {
            throw new IllegalArgumentException("seed can't be 0");
        }
        number.set(seed);
    }

    public long getSeed() {
        return number.get();
    }

    public int nextInt() {
        AtomicLong number = this.number;
        long oldNumber, nextNumber;
        do {
            oldNumber = number.get();
            // Shift by 32 only when the low 32 bits are all zero, so the int taken contains the
            // lowest set bit and is nonzero: 0x1_0000_0000 gives int 1, which steps to 0x08110811.
            nextNumber = XorShiftAlgo.nextInt((int) (oldNumber >>> (Long.numberOfTrailingZeros(oldNumber) & 32)));
        } while (!number.compareAndSet(oldNumber, nextNumber));
        // The state now holds this sign-extended int, so after nextInt only 32 bits of state
        // remain.
        return (int) nextNumber;
    }

    public short nextShort() {
        AtomicLong number = this.number;
        long oldNumber, nextNumber;
        do {
            oldNumber = number.get();
            // ntz & 48 rounds the trailing-zero count down to a multiple of 16, picking the 16-bit
            // block that holds the lowest set bit: 0x50000 has 16 trailing zeros, so the short
            // taken is 5.
            nextNumber = XorShiftAlgo.nextShort((short) (oldNumber >>> (Long.numberOfTrailingZeros(oldNumber) & 48)));
        } while (!number.compareAndSet(oldNumber, nextNumber));
        return (short) nextNumber;
    }

    public long nextLong() {
        AtomicLong number = this.number;
        long oldNumber, nextNumber;
        do {
            oldNumber = number.get();
            nextNumber = XorShiftAlgo.nextLong(oldNumber);
        } while (!number.compareAndSet(oldNumber, nextNumber));
        return nextNumber;
    }

    /**
     * Fills low byte first from each nextLong, shifting by 8 and drawing a new long after all
     * eight bytes are used; an empty array leaves the state unchanged.
     */
    public void nextBytes(byte[] bytes) {
        int resultLength = bytes.length;
        if (resultLength > 0) {
            int bytesInLong = Long.BYTES;
            int longByteIndex = bytesInLong;
            long randomLong = nextLong();

            byte prevByte = bytes[0] = (byte) randomLong;
            int byteIndex = 1;
            while (byteIndex < resultLength) {
                if (--longByteIndex == 0) {
                    longByteIndex = bytesInLong;
                    randomLong = nextLong();
                } else {
                    randomLong = randomLong >>> Byte.SIZE;
                }
                byte randomByte = (byte) randomLong;
                // A byte equal to the last one written is dropped and the next byte is tried, so
                // no two adjacent output bytes are equal; dropped bytes still use up the random
                // value.
                if (prevByte == randomByte) {
                    continue;
                }
                bytes[byteIndex++] = randomByte;
                prevByte = randomByte;
            }
        }
    }
}
