package escort.server.util.encoding;

/**
 * Characters of random strings.
 */
public class StringRandom {
    /** Digits, upper and lower case English letters, in ascending order. */
    public static final char[] CHAR62RANGE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
}
