/*
 * Adapts a pull-style source of byte arrays into an InputStream: each getMoreBytes call supplies
 * the next chunk, which is wrapped in a ByteBuffer and drained before another chunk is requested.
 * A null chunk marks the end and is reported as -1, while empty chunks are skipped by asking
 * again. Every read, skip and available call shares the single current buffer, so chunks are
 * fetched lazily, only once the previous one is used up.
 */
package com.taldavel.csv;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BytesFeederInputStream extends InputStream {

    /**
     * Supplies the stream's data chunk by chunk; a null result ends the stream, and close is
     * forwarded from the stream's close.
     */
    public interface BytesFeeder extends Closeable {
        byte[] getMoreBytes() throws IOException;
    }

    private final BytesFeeder provider;
    /**
     * Current chunk; null until the first read, then replaced rather than appended to by each
     * fetch.
     */
    private ByteBuffer buffer;

    public BytesFeederInputStream(BytesFeeder provider) {
        this.provider = provider;
    }

    @Override
    public int read() throws IOException {
        int bufferRemaining = ensureHasMore();
        if (bufferRemaining <= 0)
            return bufferRemaining;
        // The mask turns the signed byte into 0..255, so a 0xFF byte is not mistaken for the -1
        // end marker.
        return buffer.get() & 0xFF;
    }

    @Override
    public int read(byte[] destination, int off, int readMax) throws IOException {
        if (readMax <= 0)
            return 0;
        int bufferRemaining = ensureHasMore();
        if (bufferRemaining <= 0)
            return bufferRemaining;
        int leftTotal = readMax;
        int readCount = 0;
		// Pulls chunks until readMax bytes are copied or the feeder returns null; e.g. readMax 10
		// with chunks of 4 and 8 copies all 4, then 6 of the 8, leaving 2 buffered.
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
        // Walks chunks as read does but only moves the position, so a feeder that ends early gives
        // a count below skipCount, and 0 if it had already ended.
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

    /**
     * Returns the unread count of the current chunk, fetching past any empty chunks; -1 means the
     * feeder has ended.
     */
    private int ensureHasMore() throws IOException {
        int bufferRemaining = buffer == null ? getMore() : buffer.remaining();
        while (bufferRemaining == 0) {
            bufferRemaining = getMore();
        }
        return bufferRemaining;
    }

    private int getMore() throws IOException {
        byte[] more = provider.getMoreBytes();
        if (more == null)
            return -1;
        buffer = ByteBuffer.wrap(more);
        return more.length;
    }

    @Override
    public int available() throws IOException {
        int bufferRemaining = ensureHasMore();
        // May fetch a chunk to answer, and reports only the current chunk's remainder, or 0 at the
        // end.
        return bufferRemaining > 0 ? bufferRemaining : 0;
    }

    @Override
    public void close() throws IOException {
        super.close();
        provider.close();
    }
}
