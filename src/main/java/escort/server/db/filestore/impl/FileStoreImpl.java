/*
 * Maps file ids to files directly under one root directory, using a FileIdTranslator to turn each
 * id into a file name and back. forFileId and listAllFileIds both hand out StoreFileImpl handles:
 * the first starts from an id, the second from a path found in the directory. Each handle derives
 * and caches whichever side it lacks. Opening read and write streams goes through callIoAction,
 * which retries failing opens for a bounded time.
 */
package escort.server.db.filestore.impl;

import escort.server.db.filestore.FileIdTranslator;
import escort.server.db.filestore.FileStore;
import escort.server.db.filestore.StoreFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

/**
 * Implementation of a generic file store.
 */
public final class FileStoreImpl implements FileStore {

    /**
     * Root against which every id is resolved and which listAllFileIds scans; only its direct
     * entries are considered.
     */
    private final String storeRootDir;
    /**
     * Shared by all handles of this store; it decides both the file name for an id and whether a
     * listed name parses back to an id.
     */
    private final FileIdTranslator fileIdTranslator;

    public FileStoreImpl(String storeRootDir, FileIdTranslator fileIdTranslator) {

        this.storeRootDir = storeRootDir;
        this.fileIdTranslator = fileIdTranslator;
    }

    @Override
    public StoreFile forFileId(Object fileId) {
        return new StoreFileImpl(fileId);
    }

    Path buildFilePath(Object fileId) {
        return Paths.get(storeRootDir, fileIdTranslator.translateIdToContextPath(fileId));
    }

    /**
     * Only the last path element is translated. A root path has no file name, hence the exception.
     * A translator may also throw for a name it cannot parse.
     */
    Object buildFileId(Path filePath) {
        Path fileNamePath = filePath.getFileName();
        if (fileNamePath == null) {
            throw new RuntimeException("Invalid path");
        }
        String contextName = fileNamePath.toString();
        return fileIdTranslator.translateContextPathToId(contextName);
    }

    @Override
    public DirectoryStream<StoreFile> listAllFileIds() throws IOException {
        // The directory stream is opened in the field initializer, so listing starts at this call.
        // An IOException here reaches the caller before any stream is returned. Closing the
        // returned stream releases the directory handle.
        return new DirectoryStream<StoreFile>() {
            private final DirectoryStream<Path> storeDirectoryStream =
                    Files.newDirectoryStream(Paths.get(storeRootDir));

            @Override
            public void close() throws IOException {
                storeDirectoryStream.close();
            }

            @Override
            public Iterator<StoreFile> iterator() {
                return new Iterator<StoreFile>() {
                    private final Iterator<Path> storePathIterator =
                            storeDirectoryStream.iterator();

                    @Override
                    public boolean hasNext() {
                        return storePathIterator.hasNext();
                    }

                    @Override
                    public StoreFile next() {
                        // Every directory entry becomes a handle without filtering. Its id is only
                        // parsed when getFileId is called, so a stray file does not fail during
                        // iteration.
                        Path filePath = storePathIterator.next();
                        return new StoreFileImpl(filePath);
                    }

                    @Override
                    public void remove() {
                        storePathIterator.remove();
                    }
                };
            }
        };
    }

    /**
     * Exactly one of fileId and filePath is set by the constructor. The other is computed on first
     * use and cached, so translation runs at most once per handle.
     */
    private class StoreFileImpl implements StoreFile {
        private Object fileId;
        private Path filePath;

        StoreFileImpl(Object fileId) {
            assert (fileId != null) : "fileId can't be null";
            this.fileId = fileId;
        }

        StoreFileImpl(Path filePath) {
            assert (filePath != null) : "filePath can't be null";
            this.filePath = filePath;
        }

        Path getFilePath() {
            if (filePath == null) {
                filePath = buildFilePath(fileId);
            }
            return filePath;
        }

        @Override
        public Object getFileId() {
            if (fileId == null) {
                fileId = buildFileId(getFilePath());
            }
            return fileId;
        }

        @Override
        public final InputStream getReadingStream() throws IOException {
             Path fullFilePath = getFilePath();
             final File storeFile = new File(fullFilePath.toUri());
             // File.length also returns 0 for a missing file, so both a missing and an empty file
             // fail here with EOFException without going through the retry.
             if (storeFile.length() == 0) {
                 throw new EOFException("Zero size file detected");
             }
             return new BufferedInputStream(
                     callIoAction(()->new FileInputStream(storeFile)));
        }

        @Override
        public final OutputStream getPersistingStream() throws IOException {
            Path fullFilePath = getFilePath();
             final File storeFile = new File(fullFilePath.toUri());
             // FileOutputStream creates the file or truncates an existing one. Only the opening is
             // retried; later writes go straight to the buffered stream.
             return new BufferedOutputStream(
                     callIoAction(()->new FileOutputStream(storeFile)));
        }

        @Override
        public final boolean delete() throws IOException {
            Path fullFilePath = getFilePath();
            return Files.deleteIfExists(fullFilePath);
        }

        @Override
        public final boolean exists() {
            Path fullFilePath = getFilePath();
            return Files.exists(fullFilePath);
        }

        @Override
        public long size() throws IOException {
            Path fullFilePath = getFilePath();
            return Files.size(fullFilePath);
        }

        @Override
        public String toString() {
            Path path = getFilePath();
            // The last name element is the file name, so this prints the stored name, not the root
            // directory.
            Path name= path.getName(path.getNameCount()-1);
            return name.toString();
        }
    }

    private interface CallableIoAction<V> {
        V ioAction() throws IOException;
    }

    // Retries the IO action until it succeeds or the retry deadline passes.
    private <V> V callIoAction(CallableIoAction<V> action) throws IOException {
        final long readingAttemptTimeoutMs = 100;
        final long readingAttemptTimeoutTotalMaxMs = 2_000;
        // Zero means no failure yet. The first failure sets the deadline to now plus 2000 ms and
        // retries at once without sleeping. Later failures sleep 100 ms each until a failure comes
        // after the deadline, and that failure's exception is rethrown.
        long readingAttemptFailedDeadlineMs = 0;
        while (true) {
            try {
                return action.ioAction();
            } catch (IOException e) {
                long nowMs = System.currentTimeMillis();
                if (readingAttemptFailedDeadlineMs == 0) {
                    readingAttemptFailedDeadlineMs = nowMs+readingAttemptTimeoutTotalMaxMs;
                } else if (nowMs > readingAttemptFailedDeadlineMs) {
                    System.err.print("Exceeded the number of failed IO attempts");
                    throw e;
                } else {
                    try {
                        Thread.sleep(readingAttemptTimeoutMs);
                    } catch (InterruptedException e1) {
                        // Restores the interrupt flag before aborting, so callers further up can
                        // still see the interruption.
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(e1);
                    }
                }
            }
        }
    }
}
