/*
 * Covers the encoding package and LongCrypter: Base62 and Base64 round trips, hash helpers,
 * several pseudo-random generators and UUID generation. assertVaried checks generators for spread,
 * and fixed seeds pin exact outputs for the shift and bit-width checks.
 */
package escort.server.util.encoding;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import escort.server.util.LongCrypter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.function.LongSupplier;

import org.junit.jupiter.api.Test;

class EncodingTest {

    @Test
    void encodersRoundTripAndGeneratorsVary() throws Exception {
        // The fixed seed makes the byte arrays repeatable, and lengths start at 0, so the empty
        // array is covered.
        Random random = new Random(62);
        for (int length = 0; length <= 20; length++) {
            byte[] bytes = new byte[length];
            random.nextBytes(bytes);
            String text = Base62.encode(bytes);
            assertTrue(text.chars().allMatch(Character::isLetterOrDigit), text);
            assertArrayEquals(bytes, Base62.decode(text), text);
            byte[] fromOffset = new byte[length];
            // Decoding starts at offset 3, after the "id:" prefix, and fills the given array.
            Base62.decode("id:" + text, fromOffset, 3);
            assertArrayEquals(bytes, fromOffset, text);
        }

        for (long value : new long[] {Long.MIN_VALUE, -5, 0, 123_456_789_012L, Long.MAX_VALUE}) {
            assertEquals(value, Base64.parseLong(Base64.forLong(value)));
            // Narrowing casts keep only the low bits, so 123_456_789_012L becomes a different int,
            // yet each width must round-trip its own value.
            assertEquals((int) value, Base64.parseInteger(Base64.forInteger((int) value)));
            assertEquals((short) value, Base64.parseShort(Base64.forShort((short) value)));
        }
        // Output has a fixed length, even for a value as small as 7.
        assertEquals(Base64.LONG_LENGTH, Base64.forLong(7).length());

        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        // The known SHA-256 digest of "abc", written as upper-case hex.
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
                new String(HashUtil.bytesToHex(HashUtil.digestBytes(abc, HashUtil.SHA_256))));
        // An unknown algorithm name next to MD5 must not make the call throw. The expected 3
        // equals the stream's byte count.
        assertEquals(3, HashUtil.digestStream(new ByteArrayInputStream(abc), new String[] {"NO-SUCH", HashUtil.MD5}));

        XorShiftRandom xorShift = new XorShiftRandom();
        Pcg64_32 pcg = new Pcg64_32(new XoRoShiRo128Plus(1, 2));
        XorShift1024Mult xorShift1024 = new XorShift1024Mult(new SplittableRandom()::nextLong);
        assertVaried(xorShift::nextLong);
        assertVaried(new XoRoShiRo128StarStarAlgo());
        assertVaried(new XoShiRo256StarStarAlgo());
        assertVaried(pcg::nextInt);
        assertVaried(xorShift1024::nextLong);
        SequencedRandom sequenced = new SequencedRandom(new XoRoShiRo128StarStarAlgo(3, 4));
        // A bound of 1_000_000 leaves room for 100 draws to stay almost all distinct.
        assertVaried(() -> sequenced.nextInt(1_000_000));

        UuidRandom uuids = new UuidRandom();
        Set<Object> seen = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            seen.add(uuids.next());
        }
        assertEquals(1000, seen.size());

        long key = 1_234_567_890_123L;
        assertNotEquals(key, LongCrypter.encrypt(key));
        assertEquals(key, LongCrypter.decrypt(LongCrypter.encrypt(key)));
        // A value made from the current time must pass a 60_000 ms window check straight away.
        assertTrue(LongCrypter.decryptValidateTime(LongCrypter.encrypt(System.currentTimeMillis()), 60_000));
    }

    @Test
    void generatorsKeepTheirBitWidths() {
        XorShiftRandom xorShift = new XorShiftRandom();
        xorShift.setSeed(2047);
        assertEquals(14336, xorShift.nextShort());
        Set<Short> shorts = new HashSet<>();
        for (int i = 0; i < 65535; i++) {
            shorts.add(xorShift.nextShort());
        }
        // 65535 draws in a row give 65535 different shorts, one short of the whole 16-bit range.
        assertEquals(65535, shorts.size());

        // PCG XSH-RR shifts unsigned, also for a negative state
        Pcg64_32 pcg = new Pcg64_32(() -> -1L);
        // The supplier gives -1 for every seed word, so the state starts with all bits set.
        assertArrayEquals(new int[] {-1048575, -361803028, -1132271404}, new int[] {pcg.nextInt(), pcg.nextInt(), pcg.nextInt()});
    }

    @Test
    void generatorsStartSeededAndFollowTheirAlgorithms() {
        assertVaried(new XoShiRo512StarStarAlgo());

        // xorshift1024* shifts unsigned, also for state words with the top bit set
        long[] seeds = {0};
        // The supplier hands out -1, -2, -3 and so on, so every seed word is negative.
        XorShift1024Mult xorShift1024 = new XorShift1024Mult(() -> --seeds[0]);
        assertArrayEquals(new long[] {7792206969547080989L, 471562486471295981L, -7851122997950676992L},
                new long[] {xorShift1024.nextLong(), xorShift1024.nextLong(), xorShift1024.nextLong()});

        // a seed with zero low bits still gives varied shorts and ints
        XorShiftRandom xorShift = new XorShiftRandom();
        // 0x7_0000 clears the low 16 bits, a short's width; 0x7_0000_0000 clears the low 32, an
        // int's.
        xorShift.setSeed(0x7_0000L);
        assertVaried(xorShift::nextShort);
        xorShift.setSeed(0x7_0000_0000L);
        assertVaried(xorShift::nextInt);
    }

    /**
     * Draws 100 values and wants more than 95 distinct, leaving room for a few chance repeats.
     */
    private static void assertVaried(LongSupplier generator) {
        Set<Long> values = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            values.add(generator.getAsLong());
        }
        assertTrue(values.size() > 95, "distinct values: " + values.size());
    }
}
