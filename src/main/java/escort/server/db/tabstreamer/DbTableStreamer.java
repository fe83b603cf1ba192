/*
 * Moves table data into or out of a database through SQL, returning a record count for each call.
 */
package escort.server.db.tabstreamer;

import java.io.InputStream;
import java.io.OutputStream;

public interface DbTableStreamer {

    long runImport(String sql, InputStream inputStream) throws DbTableStreamerException;

    long runExport(String sql, OutputStream outputStream) throws DbTableStreamerException;

}
