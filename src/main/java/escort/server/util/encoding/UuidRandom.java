/*
 * Builds UUIDs whose high half mixes a per-process network id with a 32-bit xorshift value, and
 * whose low half is a time-and-random word reused for a batch of calls. The first constructor run
 * fills the static mask1 from a suitable network interface folded by createNetworkId, and each
 * instance owns two XorShiftRandom streams seeded from one SplittableRandom. next takes a fast
 * branch that scrambles mask1 with the next 32-bit value, or a refresh branch that rebuilds mask2
 * and resets the batch counter before recursing once.
 */
package escort.server.util.encoding;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.SplittableRandom;
import java.util.UUID;
import java.util.function.LongSupplier;

public class UuidRandom {
    private static final UuidRandom INSTANCE = new UuidRandom();
    /**
     * With this value a refreshed mask2 serves 16383 UUIDs: the counter is set to 16383 and the
     * fast branch runs for pre-decrement values 16383 down to 1.
     */
    private static final int TIMER_RESET_COUNTER_DEFAULT_MAX = 0b0011_1111_1111_1111;
    /**
     * Shared by all instances; zero means not yet computed, which is why the constructor tests it.
     * The network id sits in the upper 32 bits and the lower 32 bits stay zero.
     */
    private static long mask1;
    private int timerResetCounterMax = TIMER_RESET_COUNTER_DEFAULT_MAX;

    public static UuidRandom getGlobal() {
        return INSTANCE;
    }

    private final XorShiftRandom seq32Random;
    private final XorShiftRandom seq16Random;
    /**
     * Low half of every UUID in the current batch; timerResetCounter starts at 0, so the first
     * next call always refreshes this first.
     */
    private long mask2;
    private int timerResetCounter;

    public UuidRandom() {
        SplittableRandom random = new SplittableRandom();
        LongSupplier seedSupplier = random::nextLong;
        seq32Random = new XorShiftRandom(seedSupplier);
        seq16Random = new XorShiftRandom(seedSupplier);
        // Only a constructor that still sees mask1 as zero computes it; no qualifying interface or
        // a folded id of 0 aborts construction with a RuntimeException.
        if (mask1 == 0) {
            Integer networkMask = null;
            try {
                networkMask = getNetworkMask();
            } catch (SocketException e) {
                throw new RuntimeException("Can't initialize " + UuidRandom.class.getName(), e);
            }
            if (networkMask == null) {
                throw new RuntimeException("Can't initialize " + UuidRandom.class.getName() + ", network mask = null");
            }
            int networkMaskInt = networkMask;
            if (networkMaskInt == 0) {
                throw new RuntimeException("Can't initialize " + UuidRandom.class.getName() + ", network mask = 0");
            }
            long networkMaskLong = networkMaskInt;
            networkMaskLong = networkMaskLong & 0xffff_ffffL;
            networkMaskLong <<= 32L;
            mask1 = networkMaskLong;
        }
    }

    public UUID next() {
        // Post-decrement: the test uses the old value, so a counter of 1 still takes the fast
        // branch and leaves 0, and the following call refreshes.
        if (timerResetCounter-- > 0) {
            long long1 = mask1;
            // The mask stops the int's sign extension from setting the upper 32 bits, so the
            // sequence value enters only the low half before the two nextLong steps spread it.
            long1 = long1 ^ (seq32Random.nextInt() & 0xffff_ffffL);
            //xorshiftGeneration
            long1 = XorShiftAlgo.nextLong(long1);
            //xorshiftGeneration
            long1 = XorShiftAlgo.nextLong(long1);
            return new UUID(long1, mask2);
        } else {
            timerResetCounter = timerResetCounterMax;
            long timeMask = System.currentTimeMillis();
            // ts:64
            // seq16: 16
            timeMask |= (seq16Random.nextShort() & 0xFFFFL) << 48;
            //xorshiftGeneration
            timeMask = XorShiftAlgo.nextLong(timeMask);
            //xorshiftGeneration
            timeMask = XorShiftAlgo.nextLong(timeMask);
            mask2 = timeMask;
            // With a positive timerResetCounterMax the counter is now positive, so this call takes
            // the fast branch and returns after one level.
            return next();
        }
    }

    private static Integer getNetworkMask() throws SocketException {
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        NetworkInterface networkInterface;
        while (networkInterfaces.hasMoreElements()) {
            networkInterface = networkInterfaces.nextElement();
            // The first interface in enumeration order that is up, not loopback, not virtual and
            // has at least 4 address bytes supplies the id.
            if (!networkInterface.isLoopback() && !networkInterface.isVirtual() && networkInterface.isUp()) {
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress != null && hardwareAddress.length >= 4) {
                    return createNetworkId(networkInterface.getHardwareAddress());
                }
            }
        }
        return null;
    }

    // folds the address bytes into an int, XOR-ing them into byte positions 0..3 from the end
    private static int createNetworkId(byte[] sourceBytes) {
        int result = 0;
        int byteCount = sourceBytes.length;
        int intByteIndex = 0;
        for (int byteIndex = byteCount - 1; byteIndex >= 0; byteIndex--) {
            int intByte = sourceBytes[byteIndex];
            intByte = intByte & 0xff;
            intByte <<= intByteIndex;
            result = result ^ intByte;
            intByteIndex += 8;
            // The mask cycles shifts 0, 8, 16, 24, 0…, so bytes past the fourth from the end are
            // XOR-ed over earlier ones; {01,02,03,04,05,06} gives 0x03040506 ^ 0x0102 =
            // 0x03040404.
            intByteIndex = intByteIndex & 0b00011000;

        }
        return result;
    }

    public int getTimerResetCounterMax() {
        return timerResetCounterMax;
    }

    /**
     * next needs a positive value here; with zero or less its refresh branch sets a counter that
     * never passes the fast-branch test.
     */
    public void setTimerResetCounterMax(int timerResetCounterMax) {
        this.timerResetCounterMax = timerResetCounterMax;
    }
}
