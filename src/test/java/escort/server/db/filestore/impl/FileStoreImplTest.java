/*
 * Writes two files into a FileStoreImpl through their persisting streams and reads them back. The
 * id translator maps integer ids to file names and back, which the listing and the read-back rely
 * on. Size, delete and exists are checked on one file.
 */
package escort.server.db.filestore.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import escort.server.db.filestore.FileStore;
import escort.server.db.filestore.StoreFile;
import escort.server.util.encoding.Base64;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileStoreImplTest {

    @Test
    void storesListsAndReadsBackFilesByTranslatedId(@TempDir Path dir) throws Exception {
        // FileIdIntGzBase64Translator names each file Base64.forInteger(id) plus ".gz", as the
        // check on id 7 shows. A negative id is stored as well.
        FileStore store = new FileStoreImpl(dir.toString(), new FileIdIntGzBase64Translator());
        for (int id : new int[] {7, -3}) {
            try (OutputStream out = store.forFileId(id).getPersistingStream()) {
                out.write(("file " + id).getBytes(StandardCharsets.UTF_8));
            }
        }
        assertTrue(Files.isRegularFile(dir.resolve(Base64.forInteger(7) + ".gz")));

        Set<Object> ids = new HashSet<>();
        // The listing is a DirectoryStream, closed by try, and its ids come back as 7 and -3. The
        // file names are therefore translated back into ids.
        try (DirectoryStream<StoreFile> files = store.listAllFileIds()) {
            files.forEach(file -> ids.add(file.getFileId()));
        }
        assertEquals(Set.of(7, -3), ids);

        StoreFile file = store.forFileId(-3);
        try (InputStream in = file.getReadingStream()) {
            assertEquals("file -3", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // 7 is the byte length of "file -3", so size() reports the content length rather than the
        // size of the gzip file.
        assertEquals(7, file.size());
        assertTrue(file.delete());
        assertFalse(file.exists());
    }
}
