/*
 * Uses a String fileId as its own store context path and the path as its id, so a stored file's
 * name equals its id.
 */
package escort.server.db.filestore.impl;

import escort.server.db.filestore.FileIdTranslator;

/**
 * Uses String fileId as a store context file path.
 */
public class FileIdStringTranslator implements FileIdTranslator {
    
    @Override
    public String translateIdToContextPath(Object uniqueId) {
        assert (uniqueId instanceof String) : "Expected Long uniqueId";
        // toString on a String returns the same value, so the path is the id unchanged.
        return uniqueId.toString();
    }

    @Override
    public Object translateContextPathToId(String storeContextPath) {
        assert (storeContextPath != null) : "storePath expected to be not null";
        return storeContextPath;
    }
}
