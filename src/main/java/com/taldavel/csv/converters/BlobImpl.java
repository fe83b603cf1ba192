/*
 * In-memory java.sql.Blob over a byte array, which the converters use to read and write binary
 * fields as hexadecimal text. The text constructor decodes two hex digits per byte, and the static
 * toString methods encode back to uppercase hex. Positions follow the JDBC convention of starting
 * at 1, so each method subtracts one before indexing. Writes replace or grow the array, and free
 * sets it to null.
 */
package com.taldavel.csv.converters;

import com.taldavel.csv.ConversionException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Random;

class BlobImpl implements Blob {
    /**
     * Replaced rather than changed in place by the writing methods and truncate; null after free.
     */
    private byte[] data;
    
    public BlobImpl() {
        this(0);
    }
    
    public BlobImpl(byte[] data) {
        this.data = data;
    }

    public BlobImpl(int size) {
        this(new byte[size]);
    }
    
    /**
     * Odd lengths are rejected up front because each byte needs two digits; for example, "0aFF"
     * gives the bytes 0x0A and 0xFF.
     */
    public BlobImpl(CharSequence text) {
        if ((text.length() & 1) == 1)
            throw new RuntimeException("Can't convert HEX text to blob");
        byte[] data = new byte[text.length() >> 1];
        for (int i = 0, l = data.length; i < l; i++) {
            int index = i << 1;
            int high = charToNumber(text.charAt(index));
            int low = charToNumber(text.charAt(index + 1));

            // Shifts the high digit into the upper four bits: "7F" gives 7 * 16 + 15 = 127, and
            // "FF" gives 255, which the cast stores as -1.
            data[i] = (byte) ((high << 4) + low);
        }
        this.data = data;
    }

    /**
     * Accepts digits and the letters a to f in either case; any other character raises
     * ConversionException.
     */
    private static int charToNumber(char ch) {
        if (ch >= '0' && ch <= '9')
            return ch - '0';
        if (ch >= 'A' && ch <= 'F')
            return ch - 'A' + 10;
        if (ch >= 'a' && ch <= 'f')
            return ch - 'a' + 10;
        throw new ConversionException("'" + ch + "' is not a valid hexadecimal character");
    }

    @Override
    public long length() throws SQLException {
        return data.length;
    }

    @Override
    public byte[] getBytes(long pos, int length) throws SQLException {
        // Converts the 1-based position to an index and clips the length to the bytes that remain,
        // so getBytes(3, 100) on 5 bytes returns the last 3.
        int startPos = (int) pos - 1;
        length = Math.min(length, data.length - startPos);
        byte[] result = new byte[length];
        System.arraycopy(data, startPos, result, 0, length);
        return result;
    }

    @Override
    public InputStream getBinaryStream() throws SQLException {
        return new ByteArrayInputStream(data);
    }

    @Override
    public long position(byte[] pattern, long start) throws SQLException {
        byte[] data = this.data;
        if (data == null
            || pattern == null)
            return -1;  //  Not found.
        
        int patternLength = pattern.length; 
        if (patternLength == 0) return -1;  //  Not found

        byte patternFirstByte = pattern[0];
        // Last index at which the whole pattern still fits; for 10 bytes and a 3-byte pattern,
        // this is 7.
        int max = data.length - patternLength;
        for (int i = ((int) start - 1); i <= max; i++) {
            if (data[i] == patternFirstByte) {
                boolean match = true;
                for (int j = 1; match
                                && j < patternLength; j++)
                    match = pattern[j] == data[i + j];
                if (match)
                    return i + 1;
            }
        }
        return -1;  // Not found.
    }

    @Override
    public long position(Blob pattern, long start) throws SQLException {
        // Asks for Integer.MAX_VALUE bytes to get the whole pattern; getBytes in this class clips
        // that to the real length.
        byte[] patternBytes = pattern.getBytes(1, Integer.MAX_VALUE);
        return position(patternBytes, start);
    }

    @Override
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        return setBytes(pos, bytes, 0, bytes.length);
    }

    @Override
    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        int startPos = (int) pos - 1;
        // Grows the array with zero padding when the write runs past its end; writing 4 bytes at
        // position 9 of 10 bytes gives index 8, so 8 + 4 = 12 bytes.
        if (startPos + len > data.length)
            data = Arrays.copyOf(data, startPos + len);
        System.arraycopy(bytes, offset, data, startPos, len);
        return len;
    }

    @Override
    public OutputStream setBinaryStream(final long pos) throws SQLException {
        final int startPos = (int) pos - 1;
        if (startPos < 0) throw new SQLException("stream position can't be negative: " + startPos);
        
        // Buffers the written bytes and merges them into data only on close, sizing the result to
        // cover both the old data and the new bytes at startPos.
        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                super.close();
                byte[] addBytes = toByteArray();
                byte[] result = new byte[Math.max(startPos + addBytes.length, data.length)];
                System.arraycopy(data, 0, result, 0, data.length);
                System.arraycopy(addBytes, 0, result, startPos, addBytes.length);
                data = result;
            }
        };
    }

    @Override
    public void truncate(long len) throws SQLException {
        if (len < 0) throw new SQLException("truncate length can't be negative: " + len);
        data = Arrays.copyOf(data, (int) len);
    }

    @Override
    public void free() throws SQLException {
        data = null;
    }

    @Override
    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        int startPos = (int) pos - 1;
        return new ByteArrayInputStream(data, startPos, (int) length);
    }

    private static final char[] HEX_CODE = "0123456789ABCDEF".toCharArray();

    @Override
    public String toString() {
        return toString(data);
    }

    public static String toString(Blob blob) throws SQLException {
        // Reads a BlobImpl's array directly, avoiding the copy that getBytes makes.
        if (blob instanceof BlobImpl)
            return toString(((BlobImpl) blob).data);
        return toString(blob.getBytes(1, Integer.MAX_VALUE));
    }

    public static String toString(byte[] data) {
        StringBuilder result = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            // The mask after the shift drops the sign extension of negative bytes, so -1 (0xFF)
            // gives index 15 twice and the text "FF".
            char c1 = HEX_CODE[(b >> 4) & 0x0f];
            char c2 = HEX_CODE[b & 0x0f];
            result.append(c1).append(c2);
        }
        return result.toString();
    }
    
    /**
     * Fills size bytes from a new Random; ByteArrayConverter uses it to produce sample values.
     */
    public static Blob generate(int size) {
        byte[] data = new byte[size];
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            data[i] = (byte)random.nextInt();
        }
        return new BlobImpl(data);
    }
}
