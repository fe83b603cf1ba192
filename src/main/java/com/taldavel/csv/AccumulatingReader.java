package com.taldavel.csv;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Accumulates chars from the source in one buffer, so data read earlier can be rewound to and
 * re-read until it is forgotten.
 */
public class AccumulatingReader extends Reader {
    private static final int ALLOCATE_CHUNK_SIZE = 4096;
    private static final int READ_CHUNK_SIZE = 4096;

    /**
     * Source stream
     */
    private Reader in;

    /**
     * Whether passed Reader provided to the
     * {@link #AccumulatingReader(Reader, boolean)} will be closed when
     * {@link #close()} is called
     */
    private final boolean closeSourceReader;

    /**
     * Buffer capacity is allocated in multiples of this many chars
     */
    private int allocateChunkSize;

    /**
     * Reads from the source are requested in multiples of this many chars
     */
    private int readChunkSize;

    /**
     * Accumulated input
     */
    private char[] buf;
    /**
     * Chars previous to which has no interest any more
     */
    private int bufferStart;
    /**
     * index of end of actual data into buf, next to which we will add new in
     * {@link #fill(int)}
     *
     */
    private int bufferEnd;
    /**
     * current position of reader into buf,
     * {@link #bufferStart} <= {@link #bufferPos} <= {@link #bufferEnd} should be
     * preserved during any operations
     */
    private int bufferPos;

    /**
     * When more than this many chars lie between {@link #bufferStart} and
     * {@link #bufferPos} at the next {@link #fill(int)}, older data (but not
     * the line {@link #readLine(String, boolean)} is reading) is forgotten, so
     * that stream reading and buffering will not grow indefinitely. Zero
     * disables it.
     */
    private int autoForgetThreshold;

    /**
     * If {@link #autoForgetThreshold} is exceeded, only this many chars before
     * {@link #bufferPos} will be held by reader.
     */
    private int autoRememberSize;

    /**
     * Start of the line {@link #readLine(String, boolean)} is reading, moved
     * along with the data in {@link #fill(int)}; -1 outside readLine
     */
    private int lineStart = -1;

    public AccumulatingReader(Reader sourceReader, boolean closeSourceReader) {
        // The source reader becomes the lock object that AccumulatingSyncReader synchronizes on. A
        // null source throws NullPointerException here.
        super(sourceReader);
        in = sourceReader;
        this.closeSourceReader = closeSourceReader;
        allocateChunkSize = ALLOCATE_CHUNK_SIZE;
        readChunkSize = READ_CHUNK_SIZE;
    }

    @Override
    public int read(char[] destBuffer, int destBufferOffset, int requestedDataLength) throws IOException {
        // The last test catches int overflow of offset plus length.
        if (destBufferOffset < 0 || destBufferOffset > destBuffer.length || requestedDataLength < 0
                || destBufferOffset + requestedDataLength > destBuffer.length
                || destBufferOffset + requestedDataLength < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (requestedDataLength == 0)
            return 0;
        ensureOpen();
        int bufferPos = this.bufferPos;
        int bufferRemaining = bufferEnd - bufferPos; // bufferPos is in
        // [bufferStart..bufferEnd]
        if (bufferRemaining < requestedDataLength) {
            // Ask only for the shortfall; fill rounds it up to a read chunk.
            fill(requestedDataLength - bufferRemaining);
            // fill may move the data to index 0 or into a new array, so the cached position must
            // be reloaded.
            bufferPos = this.bufferPos;
            bufferRemaining = bufferEnd - bufferPos;
        }
        // fill found end of input and nothing is buffered.
        if (bufferRemaining == 0)
            return -1;
        // read as much as possible
        int readThisMany = Math.min(requestedDataLength, bufferRemaining);
        System.arraycopy(buf, bufferPos, destBuffer, destBufferOffset, readThisMany);
        this.bufferPos = bufferPos + readThisMany;
        return readThisMany;
    }

    @Override
    public int read() throws IOException {
        ensureOpen();
        int bufferPos = this.bufferPos;
        if (bufferPos >= bufferEnd) {
            if (fill(1) < 0) {// requesting at least 1 char
                return -1;// no data to read
            }
            // Reload after fill, which may have rebased the indices.
            bufferPos = this.bufferPos;
        }
        this.bufferPos = bufferPos + 1;

        return buf[bufferPos];
    }

    @Override
    public void close() throws IOException {
        // don't close if instructed so
        if (closeSourceReader && in != null) {
            // The source is closed and detached only when closeSourceReader is set; otherwise this
            // reader stays readable after close.
            in.close();
            in = null;
        }
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void mark(int readAheadLimit) {
        // readAheadLimit is ignored. Data before the position is dropped, so reset returns here
        // until something else moves bufferStart.
        remember(0);
    }

    @Override
    public void reset() {
        // Returns to bufferStart, which mark, remember, forget and auto-forget all move.
        rewind();
    }

    @Override
    public boolean ready() throws IOException {
        ensureOpen();
        return bufferEnd > bufferPos || in.ready();
    }

    @Override
    public long skip(long requestedSkipCount) throws IOException {
        int unreadBufferCount = bufferEnd - bufferPos;
        if (requestedSkipCount > unreadBufferCount) {
            // At most one read chunk is fetched beyond the buffered data, so a large request may
            // skip fewer chars; the caller gets the actual count.
            int needsFetchExtra = (int) Math.min(requestedSkipCount - unreadBufferCount, readChunkSize);
            fill(needsFetchExtra);
            unreadBufferCount = bufferEnd - bufferPos;
        }
        int skipCount = (int) Math.min(requestedSkipCount, unreadBufferCount);
        bufferPos += skipCount;
        return skipCount;
    }

    /**
     * Reader's buffered contents since {@link #bufferStart}, excluding
     * preceding chars that are not useful at this point
     */
    @Override
    public String toString() {
        // buf stays null until the first fill.
        return buf == null ? "" : String.copyValueOf(buf, bufferStart, bufferEnd - bufferStart);
    }

    public String readLine(String lineEndSequence, boolean trimLineEnd) throws IOException {
        int lineEndSeqLength = lineEndSequence.length();
        if (lineEndSeqLength == 0)
            throw new IllegalArgumentException("Line end sequence is empty");
        char lineEndFirstChar = lineEndSequence.charAt(0);
        // lineStart tells fill which chars must survive auto-forget.
        lineStart = bufferPos;
        int ch;
        boolean lineEndFound = false;
        while ((ch = read()) != -1) {
            if ((char) ch == lineEndFirstChar) {
                // encountered first line end sequence char, possibly the first line end sequence
                int lineEndEqualsIndex = 0;
                while (++lineEndEqualsIndex < lineEndSeqLength) {
                    ch = read();
                    if (ch == -1 || (char) ch != lineEndSequence.charAt(lineEndEqualsIndex)) {
                        break;
                    }
                }
                // all chars equaled? we are done
                if (lineEndEqualsIndex == lineEndSeqLength) {
                    lineEndFound = true;
                    break;
                }
                // line end chars weren't ALL matched, stepping back
                // to the char after the first one before continuing the scan
                rewind(ch == -1 ? lineEndEqualsIndex - 1 : lineEndEqualsIndex);
            }
        }
        // Read the field, not the value set at entry: fill may have shifted it while compacting or
        // growing the buffer.
        int lineStart = this.lineStart;
        this.lineStart = -1;
        // read line is empty then
        int sequenceLength = bufferPos - lineStart;
        // null only when nothing was consumed, i.e. at end of input. A line holding just the
        // terminator gives "" when trimmed.
        if (sequenceLength == 0) {
            return null;
        }
        // A final line with no terminator is returned whole.
        if (trimLineEnd && lineEndFound)
            sequenceLength -= lineEndSeqLength;
        return String.copyValueOf(buf, lineStart, sequenceLength);
    }

    public Iterator<String> lineIterator(String lineEndSequence, boolean trimLineEnd) {
        return new Iterator<String>() {
            /**
             * This will be filled with next read line
             */
            private String nextLine = null;

            @Override
            public boolean hasNext() {
                // already has?
                if (nextLine != null) {
                    return true;
                }
                try {
                    // Reads one line ahead and caches it. Iterator cannot throw checked
                    // exceptions, hence the unchecked wrapper.
                    nextLine = readLine(lineEndSequence, trimLineEnd);
                    return nextLine != null;
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }

            @Override
            public String next() {
                // in case of calling next without hasNext
                if (nextLine == null && !hasNext())
                    throw new NoSuchElementException();

                String line = nextLine;
                // nullify reference
                nextLine = null;
                return line;
            }
        };
    }

    /**
     * Causes any data before current reader position to be removed, an alias to
     * remember(0)
     */
    public void forget() {
        remember(0);
    }

    /**
     * Moves the start of retained data to {@code remember} chars before the
     * current reader position
     *
     */
    public void remember(int remember) {

        int newStart = bufferPos - remember;
        // bufferStart only moves forward; chars already forgotten can't be remembered again.
        if (remember < 0 || newStart < bufferStart)
            throw new IllegalArgumentException("Can't remember this much, bufferStart=" + bufferStart + ", bufferPos=" + bufferPos + ", remember=" + remember);
        bufferStart = newStart;
    }

    public void rewind() {
        bufferPos = bufferStart;
    }

    public void rewind(int thisFar) {
        int newPos = bufferPos - thisFar;
        // Same bound as remember: the position can't go before bufferStart.
        if (thisFar < 0 || newPos < bufferStart)
            throw new IllegalArgumentException("Can't rewind that far, bufferPos=" + bufferPos + ", rewind=" + thisFar);
        bufferPos = newPos;
    }

    public boolean isCloseSourceReader() {
        return closeSourceReader;
    }

    /**
     * Causes {@link AccumulatingReader} to automatically forget buffered data
     * once more than autoForgetThreshold chars precede the reader position,
     * keeping only autoRememberSize chars before it
     * 
     * @param autoForgetThreshold
     * @param autoRememberSize
     */
    public void setAutoForget(int autoForgetThreshold, int autoRememberSize) {
        // A zero threshold disables auto-forget, and the kept size can't exceed the threshold.
        if (autoForgetThreshold < 0 || autoRememberSize < 0 || autoRememberSize > autoForgetThreshold)
            throw new IllegalArgumentException(
                    "Failed to set auto forgetfulness, invalid arguments: autoForgetThreshold=" + autoForgetThreshold + ", autoRememberSize=" + autoRememberSize);
        this.autoForgetThreshold = autoForgetThreshold;
        this.autoRememberSize = autoRememberSize;
    }

    public int getAutoForgetThreshold() {
        return autoForgetThreshold;
    }

    /**
     * Exposed for advanced usage
     */
    public int getAutoRememberSize() {
        return autoRememberSize;
    }

    public int getAllocateChunkSize() {
        return allocateChunkSize;
    }

    /**
     * Once you need to adjust the default setting
     */
    public void setAllocateChunkSize(int allocateChunkSize) {
        // Must be positive: it is used as a divisor in makeMultipleOf.
        this.allocateChunkSize = allocateChunkSize;
    }

    public int getReadChunkSize() {
        return readChunkSize;
    }

    /***
     * Once you need to adjust the default setting
     */
    public void setReadChunkSize(int readChunkSize) {
        // Must be positive for the same reason: it is a divisor in makeMultipleOf.
        this.readChunkSize = readChunkSize;
    }

    /**
     * You can interact with buffered data for performance optimization
     * 
     */
    protected final char[] exposedBuffer() {
        // Null before the first read, and replaced when the buffer grows, so don't keep the
        // reference across reads.
        return buf;
    }

    /**
     * @throws IOException
     *             if this stream is closed.
     */
    private void ensureOpen() throws IOException {
        if (in == null)
            throw new IOException("Stream closed");
    }

    /**
     * Reallocates buffer if its reserve is not enough for the amount "requested
     * to be read"
     * 
     * @param requestedReadSizeTarget
     *            cannot be zero or lower
     * @return amount read, or -1 if the source has ended
     * @throws IOException
     *             if requested amount is zero or lower
     */
    private int fill(int requestedReadSizeTarget) throws IOException {
        if (requestedReadSizeTarget <= 0)
            throw new IOException("Don't ask me to read nothing");
        // performing auto forget threshold check
        if (autoForgetThreshold != 0 && (autoForgetThreshold < (bufferPos - bufferStart))) {
            // Past the threshold, keep autoRememberSize chars behind the position, or the whole
            // line readLine is scanning if that is longer, so its rewinds never fall before
            // bufferStart. Outside readLine lineStart is negative and so always below bufferStart.
            remember(lineStart < bufferStart ? autoRememberSize : Math.max(autoRememberSize, bufferPos - lineStart));
        }
        // end auto-forgetting
        int alignedReadSizeTarget = makeMultipleOf(requestedReadSizeTarget, readChunkSize);
        // fill
        char[] buf = this.buf;
        if (buf == null) {
            int bufferNewCapacity = makeMultipleOf(alignedReadSizeTarget, allocateChunkSize);
            buf = new char[bufferNewCapacity];
            this.buf = buf;
        }
        // lets see if we need to reallocate buffer?
        int bufferTrailingSpace = buf.length - bufferEnd;
        boolean reallocateOrRearrange = bufferTrailingSpace < alignedReadSizeTarget;
        if (reallocateOrRearrange) {
            int bufStart = bufferStart;
            int dataLength = bufferEnd - bufStart;
            // if bufferStart is enough far away to accomodate required size
            if (alignedReadSizeTarget <= (bufStart + bufferTrailingSpace)) {
                System.arraycopy(buf, bufStart, buf, 0, dataLength);
            } else {
                // create new one - with size of chunk
                int bufferNewCapacity = makeMultipleOf(dataLength + alignedReadSizeTarget, allocateChunkSize);
                char[] bufPlus = new char[bufferNewCapacity];
                System.arraycopy(buf, bufStart, bufPlus, 0, dataLength);
                buf = bufPlus;
                this.buf = bufPlus;
            }
            // indices relative to new start position
            bufferPos -= bufStart;
            lineStart -= bufStart;
            bufferStart = 0;
            bufferEnd = dataLength;
        }
        // buf is ok to fill actually
        // writing new data to trailing area
        int fetchedCharsTotal = in.read(buf, bufferEnd, alignedReadSizeTarget);
        if (fetchedCharsTotal < alignedReadSizeTarget) {
            if (fetchedCharsTotal < 0) // ended?
                return -1;
            // Keep reading only while the source has chars ready, or while nothing has arrived
            // yet, so fill returns a partial chunk rather than waiting for a full one.
            while (this.in.ready() || fetchedCharsTotal == 0) {
                int readChars = this.in.read(buf, bufferEnd + fetchedCharsTotal, alignedReadSizeTarget - fetchedCharsTotal);
                if (readChars < 0) // source ended
                    break;
                fetchedCharsTotal += readChars;
                if (fetchedCharsTotal == alignedReadSizeTarget)
                    break;
            }
            // Zero chars here means the source reached end of input, and bufferEnd stays
            // unchanged.
            if (fetchedCharsTotal == 0) {
                return -1;// source ended without providing any chars
            }
        }
        bufferEnd += fetchedCharsTotal;
        return fetchedCharsTotal;
    }

    /**
     * Rounds sourceValue up to the nearest multiple of multiplier. Example,
     * 10, 16 would result in 16
     */
    private static int makeMultipleOf(int sourceValue, int multiplier) {
        // Example: 4097 with multiplier 4096 gives 8192; an exact multiple is returned unchanged.
        int remainder = sourceValue % multiplier;
        return (remainder > 0) ? sourceValue - remainder + multiplier : sourceValue;
    }

    /**
     * Synchronized version of {@link AccumulatingReader}, use when an instance
     * is shared between threads
     *
     */
    public static final class AccumulatingSyncReader extends AccumulatingReader {

        /**
         * Each override locks on the source reader. mark, reset and forget go through the
         * synchronized remember and rewind.
         */
        public AccumulatingSyncReader(Reader sourceReader, boolean closeSourceReader) {
            super(sourceReader, closeSourceReader);
        }

        @Override
        public int read() throws IOException {
            synchronized(lock) {
                return super.read();
            }
        }

        @Override
        public int read(char[] destBuffer, int destBufferOffset, int requestedDataLength) throws IOException {
            synchronized(lock) {
                return super.read(destBuffer, destBufferOffset, requestedDataLength);
            }
        }

        @Override
        public String readLine(String lineEndSequence, boolean trimLineEnd) throws IOException {
            synchronized(lock) {
                return super.readLine(lineEndSequence, trimLineEnd);
            }
        }

        @Override
        public void close() throws IOException {
            synchronized(lock) {
                super.close();
            }
        }

        @Override
        public void remember(int remember) {
            synchronized(lock) {
                super.remember(remember);
            }
        }

        @Override
        public void rewind() {
            synchronized(lock) {
                super.rewind();
            }
        }

        @Override
        public void rewind(int thisFar) {
            synchronized(lock) {
                super.rewind(thisFar);
            }
        }

        @Override
        public boolean ready() throws IOException {
            synchronized(lock) {
                return super.ready();
            }
        }

        @Override
        public long skip(long n) throws IOException {
            synchronized(lock) {
                return super.skip(n);
            }
        }
    }
}
