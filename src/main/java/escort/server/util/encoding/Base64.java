package escort.server.util.encoding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * A very simple translator from data to Base-64.<br />
 * To decode back it is also possible to use this class,<br />
 * because all numbers are made like absolute numbers for Base64.<br />
 * This also means that decoding all data types are possible to long.
 * Doubles are stored as long numbers multiplied by 10^3 (to keep precision after the dot).
 * <p>
 * <ul>
 *   <li>Data types min &amp; max values must be completely known and used into user domain.
 *   <li>Date starts from 1970-01-01 GMT started time.
 *   <li>Decode Base64 string it is only possible to long.
 *   <li>Dates and strings it is only possible to store in ASCII.
 * </ul>
 */
public class Base64 {
    /**
     * The digits ascend in ASCII ('0'-'9', '=', 'A'-'Z', '_', 'a'-'z'). Fixed-length codes of one
     * type therefore sort as strings in value order, negatives first.
     */
    private static final char[] BASE_64_DIGITS = generateBase64();
    private static final char BASE_64_MAX_CHAR = BASE_64_DIGITS[63];
    private static final byte[] CHAR_2_NUM = generateCharacterNumbers(BASE_64_DIGITS);

    /**
     * Number of symbols in Base-64 for domain of possible {@link Date} named as DATE_MS_LENGTH.<br />
     * Covers dates up to the year 2100 (the range is doubled).
     */
    public static final int DATE_MS_LENGTH = number64BaseLength(getMilliseconds("2100-01-01") << 1);
    public static final int INTEGER_LENGTH = number64BaseLength(Integer.MAX_VALUE);
    public static final int LONG_LENGTH = number64BaseLength(Long.MAX_VALUE);
    public static final int SHORT_LENGTH = number64BaseLength(Short.MAX_VALUE);

    /**
     * Used here only for correct source information, like CSV
     *
     * @param string input string
     * @return same string
     */
    public static String forString(final String string) {
        // Throws NullPointerException for null.
        return string.toString();
    }

    public static String forDate(final Date date) {
        return forMilliseconds(date.getTime());
    }

    public static String forInteger(int value) {
        final boolean negative = value < 0;
        if (negative) {
            // Shifts negatives into [0, MAX_VALUE] and leaves the sign flag clear. For example, -1
            // becomes MAX_VALUE and MIN_VALUE becomes 0.
            value = value + Integer.MAX_VALUE + 1;
        }
        return forAbsoluteNumber(value, INTEGER_LENGTH, !negative);
    }

    public static String forLong(long value) {
        final boolean negative = value < 0;
        if (negative) {
            value = value + Long.MAX_VALUE + 1L;
        }
        return forAbsoluteNumber(value, LONG_LENGTH, !negative);
    }

    public static String forShort(short value) {
        final boolean negative = value < 0;
        if (negative) {
            value -= Short.MIN_VALUE;
        }
        return forAbsoluteNumber(value, SHORT_LENGTH, !negative);
    }

    public static String forDouble(final double value) {
        // Scales by 1000, then truncates toward zero: 1.2345 encodes as 1234.
        return forLong((long) (value * 1_000));
    }

    public static String forMilliseconds(long value) {
        final boolean negative = value < 0;
        if (negative) {
            value = value + Long.MAX_VALUE + 1L;
        }
        return forAbsoluteNumber(value, DATE_MS_LENGTH, !negative);
    }

    public static long parseLong(final String source) {
        return parseNumber(source, Long.MIN_VALUE);
    }

    public static short parseShort(final String source) {
        return (short) parseNumber(source, Short.MIN_VALUE);
    }

    public static int parseInteger(final String source) {
        return (int) parseNumber(source, Integer.MIN_VALUE);
    }

    private static String forAbsoluteNumber(long value, final int digits, final boolean positive) {
        if (value < 0) {
            throw new RuntimeException("Value can't be negative here: " + value);
        }
        final char[] result = new char[digits];
        int index = digits;
        // Takes six bits per char from the right; the first char holds whatever is left.
        while (index-- > 0) {
            int base64Value = (int) (value & 63);
            if (index > 0) {
                value >>= 6;
            } else if (positive) {
                // number64BaseLength keeps the first char below 32, so bit 0x20 is free to mark
                // non-negative values.
                base64Value |= 0x20;
            }
            result[index] = BASE_64_DIGITS[base64Value];
        }

        return new String(result);
    }

    /**
     * Parsing a Base-64 number back to long.<br />
     * The first symbol carries the sign flag; without it the minimal value is added.
     *
     * @param source encoded number
     * @param minValue minimal value of the number type
     * @return decoded number
     */
    private static long parseNumber(final String source, final long minValue) {
        long result = 0;
        boolean positive = false;
        for (int index = 0; index < source.length(); index++) {
            final char ch = source.charAt(index);

            int value = CHAR_2_NUM[ch];
            // Only the first char carries the flag; its low five bits are data.
            if (index == 0 && value >= 32) {
                positive = true;
                value &= 31;
            }

            result <<= 6;
            result += value;
        }

        if (!positive) {
            // Undoes the encoders' offset: an int code for MAX_VALUE without the flag, plus
            // Integer.MIN_VALUE, gives -1.
            result += minValue;
        }

        return result;
    }

    private static long getMilliseconds(final String dateText) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dateFormat.parse(dateText);
        } catch (ParseException e) {
            throw new RuntimeException("Give me correctly formatted date please");
        }

        return date.getTime();
    }

    private static int number64BaseLength(long number) {
        int result = 0;
        boolean needsExtraPosition = false;
        // Counts 6-bit digits and adds one when the top digit is 32 or more, to leave room for the
        // flag. Short.MAX_VALUE has digits 7, 63, 63, so 3 chars; Long.MAX_VALUE's top digit is 7,
        // so 11 chars.
        while (number > 0) {
            result++;
            needsExtraPosition = number >= 32;
            number >>= 6;
        }

        return needsExtraPosition ? result + 1 : result;
    }

    private static char[] generateBase64() {
        final char[] result = new char[64];
        int pos = 0;

        pos = fillIncremental(result, pos, '0', 10);
        pos = fillIncremental(result, pos, '=', 1);
        pos = fillIncremental(result, pos, 'A', 26);
        pos = fillIncremental(result, pos, '_', 1);
        pos = fillIncremental(result, pos, 'a', 26);

        return result;
    }

    private static byte[] generateCharacterNumbers(final char[] base64Digits) {
        final byte[] numbers = new byte[BASE_64_MAX_CHAR + 1];
        // -1 marks chars up to 'z' that are not digits.
        Arrays.fill(numbers, (byte) -1);
        for (int index = 0; index < base64Digits.length; index++) {
            final char ch = base64Digits[index];
            numbers[ch] = (byte) index;
        }

        return numbers;
    }

    private static int fillIncremental(final char[] array, int startPos, char startChar, final int count) {
        for (int index = 0; index < count; index++) {
            array[startPos + index] = startChar++;
        }

        return startPos + count;
    }
}
