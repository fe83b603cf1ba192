/*
 * Keeps a JDBC Clob entirely in memory in a growable StringBuilder, so its text can be read,
 * searched and overwritten without a database. JDBC positions are 1-based: each method subtracts
 * one before touching the builder and adds one to any index it returns. setCharacterStream buffers
 * what is written and applies it to the builder only when its writer is closed. clobToString turns
 * this type or any other Clob into a String.
 */
package com.taldavel.csv.converters;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;

class ClobImpl implements Clob {
    /**
     * Every method reads or changes this builder; free() sets it to null, after which none of them
     * can work.
     */
    private StringBuilder data;

    public ClobImpl(String text) {
        this.data = new StringBuilder(text);
    }

    @Override
    public long length() throws SQLException {
        return data.length();
    }

    @Override
    public String getSubString(long pos, int length) throws SQLException {
        // Example: getSubString(2, 10) on "hello" starts at index 1 and ends at min(11, 5),
        // returning "ello".
        int startPos = (int) pos - 1;
        return data.substring(startPos, Math.min(startPos + length, data.length()));
    }

    @Override
    public Reader getCharacterStream() throws SQLException {
        return new StringReader(data.toString());
    }

    @Override
    public InputStream getAsciiStream() throws SQLException {
        // String.getBytes with US_ASCII replaces each character outside ASCII with '?'.
        return new ByteArrayInputStream(data.toString().getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public long position(String searchstr, long start) throws SQLException {
        int index = data.indexOf(searchstr, (int) start - 1);
        // Example: on "abcabc", position("c", 4) searches from index 3, finds index 5 and returns
        // 6.
        return index < 0 ? -1 : index + 1;
    }

    @Override
    public long position(Clob searchstr, long start) throws SQLException {
        return position(searchstr.getSubString(1, (int) searchstr.length()), start);
    }

    @Override
    public int setString(long pos, String str) throws SQLException {
        return setString(pos, str, 0, str.length());
    }

    @Override
    public int setString(long pos, String str, int offset, int len) throws SQLException {
        int startPos = (int) pos - 1;
        if (data.length() < startPos + len)
            data.setLength(startPos + len);
        data.replace(startPos, startPos + len, str.substring(offset, offset + len));
        return len;
    }

    @Override
    public OutputStream setAsciiStream(long pos) throws SQLException {
        throw new SQLException("not supported");
    }

    @Override
    public Writer setCharacterStream(final long pos) throws SQLException {
        // Text reaches the Clob only when this writer is closed; close then writes the whole
        // buffer at pos.
        return new StringWriter() {
            @Override
            public void close() throws IOException {
                super.close();
                try {
                    setString(pos, toString());
                } catch (SQLException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    @Override
    public void truncate(long len) throws SQLException {
        data.setLength((int) len);
    }

    @Override
    public void free() throws SQLException {
        data = null;
    }

    @Override
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        return new StringReader(getSubString(pos, (int) length));
    }

    @Override
    public String toString() {
        return data.toString();
    }

    public static String clobToString(Clob clob) throws IOException, SQLException {
        if (clob instanceof ClobImpl)
            return clob.toString();
        StringWriter result = new StringWriter();
        try (Reader reader = clob.getCharacterStream()) {
            reader.transferTo(result);
        }
        return result.toString();
    }
}
