/*
 * Every call returns a PostgreSQL COPY streamer built around the given connection.
 */
package escort.server.db.tabstreamer;

import java.sql.Connection;

public class DbTableStreamerBuilder {

    public static DbTableStreamer getStreamer(Connection connection) throws DbTableStreamerException {
        return new PgCopyStreamer(connection);
    }
}
