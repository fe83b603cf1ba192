/*
 * Converts bytes to text in a 62-char alphabet taken from StringRandom and back, with a reverse
 * lookup table built once in the static block. Encoding reads bytes as little-endian 16-bit words,
 * and each word gives two base-62 digits plus a quotient under 18. Quotients of full 8-byte groups
 * are packed into three shared chars, while other pairs spend their own third char. Decoder infers
 * the layout from the text length alone and reads 11-char groups, 3-char pairs and a final 2-char
 * byte in the order encode wrote them.
 */
package escort.server.util.encoding;

/**
 * Encoding and decoding byte arrays into Base62 format.
 *
 * Hint: using base 62, which includes digits and both cases of English alphabet.
 */
public class Base62 {
    /**
     * A trailing lone byte gets this added to its high digit, so its second char is 30..34. That
     * is above any pair's third char (at most 17) or any group's eleventh char (at most 27), which
     * lets decoding recognise it.
     */
    private static final int SINGLE_OFFSET = 30;
    private static final char[] CHAR62RANGE = StringRandom.CHAR62RANGE;
    private static final char MIN_CHAR = CHAR62RANGE[0];
    /**
     * Indexed by char minus the first alphabet char. Slots of chars outside the alphabet stay 0,
     * which char62Int treats as unrecognized unless the char is the first one.
     */
    private static final byte[] CHAR_TO_INT = new byte[CHAR62RANGE[CHAR62RANGE.length - 1] - MIN_CHAR + 1];

    static {
        for (int charIdx = 0; charIdx < CHAR62RANGE.length; charIdx++) {
            final int charAdjustedValue = CHAR62RANGE[charIdx] - MIN_CHAR;
            CHAR_TO_INT[charAdjustedValue] = (byte) charIdx;
        }
    }

    public static String encode(final byte[] source) {
        return encode(source, 0, source.length);
    }

    public static String encode(final byte[] source, int startByteIdx, final int sourceLen) {
        // For example, 15 bytes give 1 eight-byte group, 3 pairs and 1 odd byte, so 11 + 9 + 2 =
        // 22 chars.
        final int eights = sourceLen >> 3;
        final int twos = (sourceLen >> 1) & 3;
        final int ones = sourceLen & 1;

        final int resultLen = eights * 11 + twos * 3 + ones * 2;
        final StringBuilder result = new StringBuilder(resultLen);
        int byteIdx = startByteIdx;

        // Each 8-byte group: four words as two chars each, their leftovers (< 18) are packed into three more chars
        final int eightsByteMaxIndex = startByteIdx + (sourceLen & (-8));
        // The end is the start plus the length rounded down to a multiple of 8, so only full
        // groups are read here.
        while (byteIdx < eightsByteMaxIndex) {
            final int ch1 = lastWordChar(makeWord(source[byteIdx++], source[byteIdx++]), result);
            final int ch2 = lastWordChar(makeWord(source[byteIdx++], source[byteIdx++]), result);
            final int ch3 = lastWordChar(makeWord(source[byteIdx++], source[byteIdx++]), result);
            final int ch4 = lastWordChar(makeWord(source[byteIdx++], source[byteIdx++]), result);

            // Each quotient is at most 65535 / 3844 = 17, so this base-18 number is at most 18^4 -
            // 1 = 104975. Its quotient after two more digits is at most 27 and becomes the
            // eleventh char.
            int word = ch1 + 18 * (ch2 + 18 * (ch3 + 18 * ch4));

            final int ch5 = lastWordChar(word, result);
            result.append(CHAR62RANGE[ch5]);
        }

        final int twosByteMaxIndex = startByteIdx + (sourceLen & (-2));
        while (byteIdx < twosByteMaxIndex) {
            final int ch = lastWordChar(makeWord(source[byteIdx++], source[byteIdx++]), result);
            result.append(CHAR62RANGE[ch]);
        }

        if (ones > 0) {
            // Adding 1860 (30 × 62) keeps the low digit at byte % 62 and makes the high digit 30 +
            // byte / 62, so byte 255 gives digits 7 and 34. The returned quotient is always 0.
            lastWordChar(Byte.toUnsignedInt(source[byteIdx++]) + 1860, result);
        }

        return result.toString();
    }

    private static int makeWord(final byte byteLo, final byte byteHi) {
        return ((byteHi & 0xFF) << 8) | (byteLo & 0xFF);
    }

    private static int lastWordChar(int word, final StringBuilder result) {
        // Appends the low digit then the next one and returns word / 3844, the part still
        // unwritten.
        result.append(CHAR62RANGE[word % 62 ]).append(CHAR62RANGE[(word /= 62) % 62]);
        return word / 62;
    }

    public static byte[] decode(final String source) throws IllegalStateException {
        return new Decoder(source).decode();
    }

    /**
     * Advanced API
     *
     * @param decodedBytes decoded bytes, should have enough space
     * @param startPos position of the first char to decode
     */
    public static void decode(final String source, final byte[] decodedBytes, int startPos) throws IllegalStateException {
        new Decoder(source.substring(startPos)).decode(decodedBytes, 0);
    }

    private static final class Decoder {
        private final CharSequence text62;

        /**
         * Set once from the text length: each 11-char group yields 8 bytes, each 3-char group 2,
         * the 2-char group 1.
         */
        private final int char11Groups;
        private final int char3Groups;
        private final int char2Groups;

        public Decoder(final CharSequence source) {
            text62 = source;
            final int sourceLen = source.length();
            // Tails after whole groups are 3 chars per pair plus 2 for a lone byte (0, 2, 3, 5, 6,
            // 8 or 9), never one more than a multiple of 3.
            final int char11GroupLeftover = sourceLen % 11;
            final int char3GroupLeftover = char11GroupLeftover % 3;
            if (char3GroupLeftover == 1) { // 1 + 3n
                throw new IllegalStateException(
                        "Invalid Base62 string length " + sourceLen + ": " + source);
            } else if (char11GroupLeftover == 0 && sourceLen >= 11 && char62Int(sourceLen - 1) >= SINGLE_OFFSET) {
                // The last 11 chars are three words and one single byte
                char11Groups = (sourceLen / 11) - 1;
                // Three pairs plus a byte also take 11 chars. A final char of 30 or more can only
                // be a lone byte's, so 15 bytes encoded as 22 chars decode as 1 group, 3 pairs and
                // 1 byte.
                char3Groups = 3;
                char2Groups = 1;
            } else {
                // For example, a leftover of 8 chars gives 2 pairs and 1 byte.
                char11Groups = sourceLen / 11;
                char3Groups = char11GroupLeftover / 3;
                char2Groups = char3GroupLeftover >> 1;
            }
        }

        public byte[] decode() throws IllegalStateException {
            final byte[] decodedBytes = new byte[8 * char11Groups + 2 * char3Groups + char2Groups];
            decode(decodedBytes, 0);
            return decodedBytes;
        }

        public void decode(final byte[] decodedBytes, int startPos) throws IllegalStateException {
            int charIdx = startPos;
            int byteIdx = 0;
            try {
                final int longCharMax = startPos + char11Groups * 11;
                while (charIdx < longCharMax) {
                    final int part1a = char62Int(charIdx++);
                    final int part1b = char62Int(charIdx++);
                    final int part2a = char62Int(charIdx++);
                    final int part2b = char62Int(charIdx++);
                    final int part3a = char62Int(charIdx++);
                    final int part3b = char62Int(charIdx++);
                    final int part4a = char62Int(charIdx++);
                    final int part4b = char62Int(charIdx++);

                    final int part5a = char62Int(charIdx++);
                    final int part5b = char62Int(charIdx++);
                    final int part5c = char62Int(charIdx++);
                    // Encode never writes more than 27 here, so a larger value means the group is
                    // corrupt.
                    if (part5c > 27) {
                        throw new IllegalStateException(
                                String.format("Base62, 11th char %s, int %s > 4", badChar(charIdx - 1), part5c));
                    }

                    // Rebuilds the packed quotients, then peels them off in base 18 with the first
                    // word's quotient lowest, as encode packed them.
                    int part5 = ((part5c * 62 + part5b) * 62 + part5a);

                    putBytes(decodedBytes, word62(part1a, part1b, part5 % 18), byteIdx);

                    int word2 = word62(part2a, part2b, (part5 /= 18) % 18);
                    byteIdx += 2;
                    putBytes(decodedBytes, word2, byteIdx);

                    int word3 = word62(part3a, part3b, (part5 /= 18) % 18);
                    byteIdx += 2;
                    putBytes(decodedBytes, word3, byteIdx);

                    int word4 = word62(part4a, part4b, part5 / 18);
                    byteIdx += 2;
                    putBytes(decodedBytes, word4, byteIdx);

                    byteIdx += 2;
                }

                final int shortIntCharMax = longCharMax + char3Groups * 3;
                while (charIdx < shortIntCharMax) {
                    int part1 = char62Int(charIdx++);
                    int part2 = char62Int(charIdx++);
                    int part3 = char62Int(charIdx++);
                    if (part3 > 17) {
                        throw new IllegalStateException(
                                String.format("Base62, 3rd char %s, int %s > 4", badChar(charIdx - 1), part3));
                    }
                    putBytes(decodedBytes, word62(part1, part2, part3), byteIdx);
                    byteIdx += 2;
                }

                if (char2Groups > 0) {
                    final int part1 = char62Int(charIdx++);
                    // Removing the offset recovers byte / 62 (0..4). For example, digits 7 and 34
                    // give 4 × 62 + 7 = 255.
                    final int part2 = char62Int(charIdx++) - SINGLE_OFFSET;
                    if (part2 > 4 || part2 < 0) {
                        throw new IllegalStateException(
                                String.format("Base62, 2nd char %s, int %s > 4", badChar(charIdx - 1), part2));
                    }
                    putByte(decodedBytes, part1, part2, byteIdx);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new IllegalStateException("Invalid Base62 char " + badChar(charIdx - 1));
            }
        }

        private int char62Int(final int charIdx) {
            final char ch = text62.charAt(charIdx);
            final int char62Value = CHAR_TO_INT[ch - MIN_CHAR];
            // 0 is both the first char's value and the default for in-range chars not in the
            // alphabet, so the char itself decides which.
            if (char62Value == 0 && ch != MIN_CHAR) {
                throw new IllegalStateException("Unrecognized Base62 char " + badChar(charIdx));
            }
            return char62Value;
        }

        private static void putBytes(final byte[] resultBytes, final int twoBytes, final int byteIdx) {
            resultBytes[byteIdx] = (byte) twoBytes;
            resultBytes[byteIdx + 1] = (byte) (twoBytes >> 8);
        }

        private static void putByte(final byte[] result, final int digit62Lo, final int digit62Hi, final int byteIdx) {
            result[byteIdx] = (byte) (digit62Hi * 62 + digit62Lo);
        }

        private String badChar(final int charPos) {
            return String.format("'%s' @ %s in '%s'", text62.charAt(charPos), charPos, text62);
        }

        private static int word62(final int digit62Lo, final int digit62Mid, final int digit62Hi) {
            return ((digit62Hi * 62 + digit62Mid) * 62 + digit62Lo);
        }
    }
}
