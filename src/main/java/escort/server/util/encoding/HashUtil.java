package escort.server.util.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static final String SHA_512 = "SHA-512";
    public static final String SHA_384 = "SHA-384";
    public static final String SHA_256 = "SHA-256";
    public static final String SHA_1 = "SHA-1";
    public static final String MD5 = "MD5";

    /**
     * Returns the first algorithm in array order that this runtime provides. Null entries are
     * skipped; an empty array throws NoSuchAlgorithmException.
     */
    public static MessageDigest buildForAlgorithm(final String[] algorithms) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = null;
        for (String hashAlg : algorithms) {
            if (hashAlg != null) {
                try {
                    messageDigest = MessageDigest.getInstance(hashAlg);
                    break;
                } catch (NoSuchAlgorithmException e) {
                    // try the next algorithm
                }
            }
        }

        if (messageDigest == null) {
            throw new NoSuchAlgorithmException("Can't find suitable hash algorithm implementation: "
                + arrayToDelimitedString(algorithms, ", "));
        }

        return messageDigest;
    }

    public static int digestStream(final InputStream data, final String[] algorithms)
            throws NoSuchAlgorithmException, IOException {
        final MessageDigest messageDigest = buildForAlgorithm(algorithms);
        return digestStream(data, messageDigest);
    }

    /**
     * Updates all data from the open stream into the messageDigest and returns read bytes count
     *
     * @param data stream of bytes
     * @param messageDigest digest to update
     * @return read bytes count
     * @throws IOException
     */
    public static int digestStream(final InputStream data, final MessageDigest messageDigest) throws IOException {
        // Reads in 4 KB chunks until end of stream. The stream is not closed here; the caller owns
        // it.
        byte[] dataBytes = new byte[4096];
        int bytesRead = 0;
        for (int readByteCount = 0; (readByteCount = data.read(dataBytes)) != -1;) {
            messageDigest.update(dataBytes, 0, readByteCount);
            bytesRead += readByteCount;
        }

        return bytesRead;
    }

    /**
     * A new MessageDigest per call, so calls share no state.
     */
    public static byte[] digestBytes(final byte[] source, final String algorithm) throws NoSuchAlgorithmException {
        final MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        messageDigest.update(source);
        return messageDigest.digest();
    }

// ****************************
//
// Dealing with hashes in printable form

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Format a digest value as a hexadecimal number.
     *
     * @param source digest bytes
     * @param result builder to append to, a new one is created when null
     * @return builder with the appended hexadecimal text
     */
    public static StringBuilder bytesToHex(final byte[] source, StringBuilder result) {
        // Appends uppercase hex, high nibble first: byte 0x3C gives "3C", byte -1 gives "FF".
        if (result == null) {
            result = new StringBuilder(source.length * 2);
        }
        for (int byteIndex = 0; byteIndex < source.length; byteIndex++) {
            final int byt = (source[byteIndex]) & 0xff;
            result.append(HEX_ARRAY[byt >>> 4]).append(HEX_ARRAY[byt & 0xf]);
        }
        return result;
    }

    public static char[] bytesToHex(final byte[] source) {
        final int byteCount = source.length;
        // Exactly two chars per byte; an empty source gives an empty array.
        final char[] result = new char[byteCount << 1];
        int charIndex = 0;
        for (int byteIndex = 0; byteIndex < byteCount; byteIndex++) {
            final int byt = (source[byteIndex]) & 0xff;
            result[charIndex++] = HEX_ARRAY[byt >>> 4];
            result[charIndex++] = HEX_ARRAY[byt & 0xf];
        }
        return result;
    }


    /**
     * Convert a String array into a delimited String (e.g. CSV).
     * @param arr array to display
     * @param delim delimiter to use (probably a ",")
     * @return delimited text in brackets, or empty text for a null or empty array
     */
    private static String arrayToDelimitedString(final String[] arr, final String delim) {
        // Null elements print as "null", e.g. "[SHA-256, null]".
        if (arr == null || arr.length == 0) {
            return "";
        }

        final StringBuilder sb = new StringBuilder(arr.length * 12);
        sb.append("[");
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(delim);
            }
            sb.append(arr[i]);
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Long hash of a string.
     *
     * @param string input string
     * @return long hash number
     */
    public static long longHash(final String string) {
        // Works like String.hashCode but with a long accumulator and a non-zero start; overflow
        // wraps. An empty string returns the start value.
        long result = 1125899906842597L;

        final int len = string.length();
        for (int i = 0; i < len; i++) {
            result = 31 * result + string.charAt(i);
        }

        return result;
    }
}
