package escort.server.db.filestore;

/**
 * Represents a translator to be used between a pair of {@link FileStore} and
 * {@link StoreFile} for associated fileIds.
 */
public interface FileIdTranslator {

    /**
     * Converts fileId to a unique path name for this file id.
     * @param uniqueId unique id to be converted.
     */
    String translateIdToContextPath(Object uniqueId);

    /**
     * Converts unique name of the stored file to its id.
     * 
     * @param storeContextPath store context name to be converted. 
     * @return id of the store file
     */
    Object translateContextPathToId(String storeContextPath);
}
