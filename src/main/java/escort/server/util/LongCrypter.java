/*
 * Scrambles a long by permuting its 64 bits and reverses one permutation on decrypt;
 * decryptValidateTime treats the decoded value as epoch milliseconds and checks it lies strictly
 * within errorMs of the current time, e.g. now 1000 and errorMs 50 accept 951 through 1049.
 */
package escort.server.util;

import java.util.BitSet;

public class LongCrypter {

    private static final int PRIME = 19;

    private static final int SHIFT = 3;

    private static final int MOD = 64;

    public static long encrypt(long key, int level) {
        assert ((0 < level) && (level < 9)) : "Check your levels dude";
        do {
            key = encrypt(key);
        } while (--level > 0);
        return key;
    }

    // bit permutation: bit at index i moves to (SHIFT + i * PRIME) mod MOD
    public static long encrypt(long key) {
        BitSet keyBitSet = longToBitSet(key);
        // Because 19 is odd, multiplying by it is a bijection mod 64 and the & 63 equals mod 64,
        // e.g. bit 0 moves to 3, bit 1 to 22, bit 3 to 60.
        BitSet yekBitSet = transformBits(keyBitSet, index -> new int[] {index, (SHIFT + index * PRIME ) & (MOD - 1)});
        return bitSetToLong(yekBitSet);
    }

    public static long decrypt(long yek) {
        BitSet yekBitSet = longToBitSet(yek);
        BitSet keyBitSet = transformBits(yekBitSet, index -> new int[] {(SHIFT + index * PRIME ) & (MOD - 1), index});
        return bitSetToLong(keyBitSet);
    }

    public static boolean decryptValidateTime(long yek, long errorMs) {
        long key = decrypt(yek);
        long timeStampMs = System.currentTimeMillis();
        return (timeStampMs - errorMs < key) && (key < timeStampMs + errorMs);
    }

    private static BitSet longToBitSet(long longValue) {
        return BitSet.valueOf(new long[]{longValue});
    }

    private static long bitSetToLong(BitSet bitSet) {
        // An all-clear BitSet yields an empty array from toLongArray, hence the explicit 0.
        return bitSet.isEmpty() ? 0 : bitSet.toLongArray()[0];
    }

    private static BitSet transformBits(BitSet sourceBitSet, BitIndexConverter indexTransformer) {
        BitSet resultBitSet = new BitSet(MOD);
        for (int bitIndex = 0; bitIndex < MOD; bitIndex++) {
            int[] indexes = indexTransformer.transform(bitIndex);
            // indexes[0] is the source bit and indexes[1] its target; decrypt swaps the pair,
            // reading each bit back from where encrypt put it.
            resultBitSet.set(indexes[1], sourceBitSet.get(indexes[0]));
        }
        return resultBitSet;
    }

    private interface BitIndexConverter {
        int[] transform(int index);
    }

}
