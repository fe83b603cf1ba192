/*
 * Implements the xoroshiro128+ generator over two longs as a SequenceOfLong: nextLong returns the
 * sum of the two words, then steps them with rotations of 24 and 37 and a shift of 16.
 * Constructors and reseed set the state, randomizeState mixes clock readings into it, and jump or
 * longJump replace it with a state many steps ahead, so a copy followed by a jump yields a second,
 * distant stream.
 */
package escort.server.util.encoding;

public class XoRoShiRo128Plus implements SequenceOfLong {
    private long state0;
    private long state1;

    public XoRoShiRo128Plus(SequenceOfLong supplier) {
        reseed(supplier);
    }

    public XoRoShiRo128Plus(long seed1, long seed2) {
        reseed(seed1, seed2);
    }


    public XoRoShiRo128Plus randomizeState(){
        state0 = state0 ^ XorShiftAlgo.nextLong(System.nanoTime());
        state1 = XorShiftAlgo.nextLong(state1 + System.currentTimeMillis());
        return this;
    }
    @Override
    public long nextLong() {
        final long s0 = state0;
        long s1 = state1;
        final long result = s0 + s1;

        s1 ^= s0;
        state0 = Long.rotateLeft(s0, 24) ^ s1 ^ (s1 << 16); // a, b
        state1 = Long.rotateLeft(s1, 37); // c

        return result;
    }

    public void reseed(SequenceOfLong supplier) {
        state0 = RandomUtil.nextNonZero(supplier::nextLong);
        state1 = RandomUtil.nextNonZero(supplier::nextLong);
    }

    public void reseed(long seed1, long seed2) {
        // An all-zero state is a fixed point: nextLong would return 0 and keep both words 0
        // forever.
        if (seed1 == 0 && seed2 == 0) {
            throw new IllegalArgumentException("Seed can't be 0");
        }
        state0 = seed1;
        state1 = seed2;
    }

    public XoRoShiRo128Plus copy() {
        return new XoRoShiRo128Plus(state0, state1);
    }

    /**
     * For each set bit of the table, read from the low bit of each word, the current state is
     * XOR-ed into the accumulators; every bit also advances the generator one step, and the
     * accumulated words become the new state.
     */
    private void jump(long[] jump) {
        long s0 = 0;
        long s1 = 0;
        for(int i = 0; i < jump.length; i++)
            for(int b = 0; b < 64; b++) {
                if ((jump[i] & 1L << b) != 0) {
                    s0 ^= state0;
                    s1 ^= state1;
                }
                nextLong();
            }

        state0 = s0;
        state1 = s1;
    }

    private static final long[] JUMP = { 0xdf900294d8f554a5L, 0x170865df4b3201fcL };

    public void jump() {
        jump(JUMP);
    }

    private static final long[] LONG_JUMP = { 0xd2a98b26625eee7bL, 0xdddf9b1090aa7ac1L };

    public void longJump() {
        jump(LONG_JUMP);
    }
}
