/*
 * String constants naming fileId types, used as the keys under which translators are registered
 * with a FileStoreProvider.
 */
package escort.server.db.filestore;

/**
 * Enumeration of possible fileId types
 */
public abstract class FileIdType {
    public static final String STRING_CODE = "STRING_CODE";
    public static final String INTEGER_BASE64 = "INTEGER_BASE64";
    public static final String LONG_BASE64 = "LONG_BASE64";
    
    private FileIdType() {
        
    }
}
