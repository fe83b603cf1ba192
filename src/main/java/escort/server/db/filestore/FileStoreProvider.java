package escort.server.db.filestore;

/**
 * Represents a factory of {@link FileStore} objects.
 */
public interface FileStoreProvider {
    
    /**
     * Creates store handler based on the specified parameters.
     * 
     * @param storeName store name (unique DB identifier)
     * @param storeRootDir store root directory
     * @return an non-null {@link FileStore} instance.
     */
    FileStore getStore(String storeName, String storeRootDir);
    
    /**
     * Registers file id translator under the given type
     * @param fileIdType fileId type
     * @param fileIdTranslator instance of fileId translator
     * 
     * @see FileIdType
     */
    void registerFileIdTranslator(String fileIdType, FileIdTranslator fileIdTranslator);
}
