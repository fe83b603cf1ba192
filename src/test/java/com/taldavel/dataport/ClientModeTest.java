/*
 * Runs a job in client mode, where the second argument is a client code rather than a key=value
 * variable. The auth database holds the client row and a client_extra text of key=value lines. The
 * db.auth.* entries of job.properties map those keys to the src.url and dst.url settings. The
 * database files give only users, so the scripts can reach client_src and client_dst only through
 * the URLs taken from the auth database.
 */
package com.taldavel.dataport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientModeTest {

    @Test
    void clientCodeTakesTheDatabasesFromTheAuthDatabase(@TempDir Path dir) throws Exception {
        String authUrl = TestSupport.createDatabase("client_auth");
        String srcUrl = TestSupport.createDatabase("client_src");
        String dstUrl = TestSupport.createDatabase("client_dst");
        // A "sql/" prefix makes TestSupport read the schema from src/main/resources/sql/auth.sql.
        TestSupport.execute("client_auth", "sql/auth.sql");
        // The client_extra text is written in properties form; its src_url and dst_url keys are
        // the ones named on the right of the db.auth entries.
        TestSupport.execute("client_auth", "INSERT INTO common.client VALUES (1, 'ACME');"
                + "INSERT INTO common.client_extra VALUES (1, 'src_url=" + srcUrl + "\ndst_url=" + dstUrl + "\n')");
        TestSupport.jobFolder(dir,
                "job.properties", "auth.url=" + authUrl + "\nauth.jdbc.user=" + TestSupport.PG_USER + "\n"
                        + "db.auth.src_url=src.url\ndb.auth.dst_url=dst.url\n",
                "databases/source/src.properties", "src.jdbc.user=" + TestSupport.PG_USER + "\n",
                "databases/destination/dst.properties", "dst.jdbc.user=" + TestSupport.PG_USER + "\n",
                "scripts/source/process/01-src.sql", "CREATE TABLE s AS SELECT '${CLIENT_CODE}'::text AS client;\n",
                "scripts/destination/process/02-dst.sql", "CREATE TABLE d AS SELECT '${CLIENT_CODE}'::text AS client;\n");

        // ACME has no '=', so it is taken as the client code that selects the row in
        // common.client.
        TestSupport.runJob(dir, "ACME");

        // Finding each table in its own database shows that the URLs came from the auth database
        // and that ${CLIENT_CODE} was replaced on both sides.
        assertEquals(List.of("ACME"), TestSupport.rows("client_src", "SELECT client FROM s"));
        assertEquals(List.of("ACME"), TestSupport.rows("client_dst", "SELECT client FROM d"));
    }
}
