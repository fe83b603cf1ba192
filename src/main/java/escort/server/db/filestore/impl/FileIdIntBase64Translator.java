package escort.server.db.filestore.impl;

import escort.server.db.filestore.FileIdTranslator;
import escort.server.util.encoding.Base64;

/**
 * Translates integer file id to a path 6 symbol (base64 with possible
 * combination of symbols that is illegal for file name are translated to
 * '_' instead of '/' and '+').
 */
public class FileIdIntBase64Translator implements FileIdTranslator {

    @Override
    public String translateIdToContextPath(Object uniqueId) {
        // Checked only with assertions enabled; otherwise a non-Integer id fails at the cast with
        // ClassCastException.
        assert (uniqueId instanceof Integer) : "Expected Integer uniqueId";
        return Base64.forInteger((Integer)uniqueId);
    }

    @Override
    public Object translateContextPathToId(String storeContextPath) {
        assert (storeContextPath != null) : "storeContextPath can't be null";
        // Any other file name length is rejected, so listing a directory with unrelated files
        // throws here.
        if (storeContextPath.length() != Base64.INTEGER_LENGTH) {
            throw new RuntimeException("Invalid store context path length: "+storeContextPath);
        }
        return Base64.parseInteger(storeContextPath);
    }
}
