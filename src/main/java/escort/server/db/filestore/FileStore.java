package escort.server.db.filestore;

import java.io.IOException;
import java.nio.file.DirectoryStream;

/**
 * Represents an abstract file store, where each store resourse
 * is associated with a unique id. 
 */
public interface FileStore {

    /**
     * Obtains access to the store file specified by this store file id.
     * @param fileId non-null store file id
     * @return a non-null {@link StoreFile} instance to the target file.
     */
    StoreFile forFileId(Object fileId);
    
    /**
     * Returns directory stream to all existing file id's in the store.
     * NOTE: returned stream <b>MUST BE CLOSED</b>.
     * @return non-null directory stream
     * @throws IOException
     */
    DirectoryStream<StoreFile> listAllFileIds() throws IOException;
}
