package escort.server.db.filestore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handler to a specific file in a store.
 *
 */
public interface StoreFile {

    /**
     * Return store file id
     * @return non-null fileId associated with this file
     */
    Object getFileId();
    
    /**
     * Obtains {@link InputStream} for reading from this file
     * @throws IOException
     */
    InputStream getReadingStream() throws IOException;
    
    /**
     * Obtains {@link OutputStream} for writing data into this file
     * @throws IOException
     */
    OutputStream getPersistingStream() throws IOException;
    
    /**
     * Delete this file from the storage.
     * @return {@code} true if the files has been deleted successfully.
     * @throws IOException
     */
    boolean delete() throws IOException;
    
    /**
     * Check if this file exists in the store.
     * @return {@code} true if the files exists in the storage.
     */
    boolean exists();

    /**
     * Return size of this store file
     * @throws IOException
     */
    long size() throws IOException;
}
