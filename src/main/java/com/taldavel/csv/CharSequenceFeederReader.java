/*
 * Turns a source that hands out CharSequence chunks into a Reader, wrapping each chunk in a
 * CharBuffer and draining it before asking for the next. A null chunk ends the data and is
 * reported as -1, and empty chunks are skipped by asking again. Reads, skip and ready share the
 * one current buffer, so the feeder is only called when that buffer is used up; close is passed
 * straight to the feeder.
 */
package com.taldavel.csv;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;

public class CharSequenceFeederReader extends Reader {
    /**
     * Returning null ends the reader; an empty sequence just makes the reader ask again.
     */
    public interface CharSequenceFeeder extends Closeable {
        CharSequence getMoreChars() throws IOException;
    }

    private final CharSequenceFeeder charSequenceFeeder;
    /**
     * Read-only CharBuffer over the latest sequence; null before the first fetch.
     */
    private CharBuffer buffer;

    public CharSequenceFeederReader(CharSequenceFeeder charSequenceFeeder) {
        // Checked only when assertions are enabled at run time.
        assert charSequenceFeeder != null : "charSequenceFeeder can't be null";
        this.charSequenceFeeder = charSequenceFeeder;
    }

    @Override
    public int read() throws IOException {
        int bufferRemaining = ensureHasMore();
        if (bufferRemaining <= 0)
            return bufferRemaining;
        // A char widens to 0..65535, so no masking is needed to keep it apart from -1.
        return buffer.get();
    }

    @Override
    public int read(char[] destination, int off, int readMax) throws IOException {
        if (readMax <= 0)
            return 0;
        int bufferRemaining = ensureHasMore();
        if (bufferRemaining <= 0)
            return bufferRemaining;
        int leftTotal = readMax;
        int readCount = 0;
        // Copies across chunk boundaries until readMax is met or the feeder ends; e.g. readMax 5
        // with chunks "ab" and "cdef" copies "ab", then "cde", leaving "f" buffered.
        while (bufferRemaining >= 0 && leftTotal > 0) {
            if (bufferRemaining <= leftTotal) {
                buffer.get(destination, off + readCount, bufferRemaining);
                readCount += bufferRemaining;
                leftTotal -= bufferRemaining;
                bufferRemaining = getMore();
            } else {
                buffer.get(destination, off + readCount, leftTotal);
                readCount += leftTotal;
                leftTotal = 0;
            }
        }
        return readCount;
    }

    @Override
    public long skip(long skipCount) throws IOException {
        long leftTotal = skipCount;
        if (leftTotal <= 0)
            return 0;
        int bufferRemaining = ensureHasMore();
        // Skips by moving the buffer position, crossing chunks as needed; the result falls short
        // of skipCount only when the feeder ends first.
        while (bufferRemaining >= 0 && leftTotal > 0) {
            if (bufferRemaining <= leftTotal) {
                leftTotal -= bufferRemaining;
                buffer.position(buffer.limit());
                bufferRemaining = getMore();
            } else {
                int advance = (int) leftTotal;
                buffer.position(buffer.position() + advance);
                leftTotal = 0;
            }
        }
        return skipCount - leftTotal;
    }

    private int ensureHasMore() throws IOException {
        // Returns the chars left in the current chunk, fetching past empty chunks; -1 once the
        // feeder returns null.
        int bufferRemaining = buffer == null ? getMore() : buffer.remaining();
        while (bufferRemaining == 0) {
            bufferRemaining = getMore();
        }
        return bufferRemaining;
    }

    private int getMore() throws IOException {
        CharSequence more = charSequenceFeeder.getMoreChars();
        if (more == null)
            return -1;
        buffer = CharBuffer.wrap(more);
        return more.length();
    }

    @Override
    public boolean ready() throws IOException {
        // Fetches a chunk if the current one is spent, so this waits as long as getMoreChars does
        // and returns false only after the feeder has ended.
        int bufferRemaining = ensureHasMore();
        return bufferRemaining > 0;
    }

    @Override
    public void close() throws IOException {
        // Only the feeder is closed; the reader keeps no closed flag of its own.
        charSequenceFeeder.close();
    }
}
