/*
 * Exports a table through the COPY streamer into memory and imports the same bytes back into that
 * table. Row counts and the CSV text are checked along the way.
 */
package escort.server.db.tabstreamer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.taldavel.dataport.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import org.junit.jupiter.api.Test;

class PgCopyStreamerTest {

    @Test
    void streamsTableOutAndIn() throws Exception {
        TestSupport.createDatabase("lib_streamer");
        TestSupport.execute("lib_streamer", "CREATE TABLE city (name text, population int);"
                + "INSERT INTO city VALUES ('Oslo', 700000), ('Bergen, West', 290000)");
        try (Connection conn = TestSupport.connect("lib_streamer")) {
            // The streamer is obtained from the builder for this connection.
            DbTableStreamer streamer = DbTableStreamerBuilder.getStreamer(conn);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // runExport returns the number of rows copied. The name with a comma comes out quoted.
            assertEquals(2, streamer.runExport("COPY (SELECT * FROM city ORDER BY name) TO STDOUT WITH (FORMAT csv)", out));
            assertEquals("\"Bergen, West\",290000\nOslo,700000\n", out.toString(StandardCharsets.UTF_8));

            // The exported bytes are loaded back into the same table, so afterwards each name
            // appears twice, as the count of 2 per name shows.
            assertEquals(2, streamer.runImport("COPY city FROM STDIN WITH (FORMAT csv)", new ByteArrayInputStream(out.toByteArray())));
        }
        assertEquals(java.util.List.of("Bergen, West|2", "Oslo|2"),
                TestSupport.rows("lib_streamer", "SELECT name, count(*) FROM city GROUP BY name ORDER BY name"));
    }
}
