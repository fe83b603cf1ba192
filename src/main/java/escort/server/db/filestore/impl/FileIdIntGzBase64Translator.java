package escort.server.db.filestore.impl;

/**
 * Translates integer file id to a context path 6 symbol (base64 with possible
 * combination of symbols that is illegal for file name are translated to
 * '_' instead of '/' and '+') with '.gz' extension.
 */
public class FileIdIntGzBase64Translator extends FileIdIntBase64Translator {

    /**
     * The suffix is optional when parsing: names without it go to the parent unchanged.
     */
    private static final String GZIP_EXT = ".gz";
    
    @Override
    public String translateIdToContextPath(Object uniqueId) {
        return super.translateIdToContextPath(uniqueId)+GZIP_EXT;
    }

    @Override
    public Object translateContextPathToId(String storeContextPath) {
        // A null path fails here with NullPointerException before the parent's assertion runs.
        // After stripping, the parent's exact-length check applies.
        if (storeContextPath.endsWith(GZIP_EXT)) {
            storeContextPath = storeContextPath.substring(0,
                    storeContextPath.length()-GZIP_EXT.length());
        }
        return super.translateContextPathToId(storeContextPath);
    }
}
