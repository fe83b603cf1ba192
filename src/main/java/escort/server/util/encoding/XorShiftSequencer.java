/*
 * Declares quick xorshift steps for int, short and long and wraps each in a full variant that
 * swaps 0 with a caller-chosen sentinel, so 0 is never fed to a quick step. generateSecureSeed
 * supplies a nonzero seed from a fresh SecureRandom.
 */
package escort.server.util.encoding;

import java.security.SecureRandom;

public interface XorShiftSequencer {
    default int nextFullInt(int number, int zeroInt) {
        // With zeroInt = 5: input 5 returns 0, input 0 is stepped as if it were 5, and any other
        // input is stepped as is.
        if (number == zeroInt) {
            return 0;
        }
        return nextQuickInt(number != 0 ? number : zeroInt);
    }

    int nextQuickInt(int number);

    default short nextFullShort(short source, short zeroShort) {
        short result = source;
        if (result == zeroShort) {
            return 0;
        }
        return nextQuickShort(result != 0 ? result : zeroShort);
    }

    short nextQuickShort(short number);

    default long nextFullLong(long number, long zeroLong) {
        if (number == zeroLong) {
            return 0;
        }
        return nextQuickLong(number != 0 ? number : zeroLong);
    }

    long nextQuickLong(long number);

    /**
     * Creates a new SecureRandom on each call and redraws until the value is nonzero.
     */
    default long generateSecureSeed() {
        SecureRandom generator = new SecureRandom();
        long nextSeed;
        while ((nextSeed = generator.nextLong()) == 0) {
        }
        return nextSeed;
    }
}
