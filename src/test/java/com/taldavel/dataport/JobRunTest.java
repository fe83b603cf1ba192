/*
 * Runs whole jobs against a local PostgreSQL through TestSupport.runJob, which builds Config from
 * the arguments and calls Migrator the way Main does. The tests cover a destination process script
 * filling a table and a key=value argument becoming a script variable. They also cover
 * per-database settings and URL variables, and a URL with no host part. Two more use SystemConfig
 * directly to list a job's systems and DataporterLogManager to remove old logs by the dates in
 * their names.
 */
package com.taldavel.dataport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobRunTest {

    @Test
    void processSqlCreatesAndFillsDestinationTable(@TempDir Path dir) throws Exception {
        TestSupport.createDatabase("jobrun_src");
        TestSupport.createDatabase("jobrun_dst");
        TestSupport.jobFolder(dir,
                "databases/source/src.properties", TestSupport.dbProperties("jobrun_src"),
                "databases/destination/dst.properties", TestSupport.dbProperties("jobrun_dst"),
                "scripts/destination/process/01-fill.sql",
                "CREATE TABLE person (id int, name text);\nINSERT INTO person VALUES (1, 'Ann'), (2, 'Bob');\n");

        TestSupport.runJob(dir);

        // Each row comes back as its columns joined with '|'.
        assertEquals(List.of("1|Ann", "2|Bob"), TestSupport.rows("jobrun_dst", "SELECT id, name FROM person ORDER BY id"));
    }

    @Test
    void keyValueArgumentWithoutClientCodeIsAVariableOfTheFolderJob(@TempDir Path dir) throws Exception {
        TestSupport.createDatabase("jobrun_arg");
        TestSupport.jobFolder(dir,
                "databases/source/src.properties", TestSupport.dbProperties("jobrun_arg"),
                "databases/destination/dst.properties", TestSupport.dbProperties("jobrun_arg"),
                "scripts/destination/process/01-fill.sql", "CREATE TABLE ${table_name} AS SELECT 1 AS id;\n");

        // With no client code given, the key=value argument becomes the variable ${table_name} of
        // the folder's job.
        TestSupport.runJob(dir, "table_name=from_argument");

        assertEquals(List.of("1"), TestSupport.rows("jobrun_arg", "SELECT id FROM from_argument"));
    }

    @Test
    void sourceAndDestinationKeepTheirOwnSettings(@TempDir Path dir) throws Exception {
        String srcUrl = TestSupport.createDatabase("own_src");
        String dstUrl = TestSupport.createDatabase("own_dst");
        // readonly=true with autocommit=false applies only to the source. Each database's url is
        // also expected as a variable named after its file, here ${src.url} and ${dst.url}.
        TestSupport.jobFolder(dir,
                "databases/source/src.properties", TestSupport.dbProperties("own_src") + "readonly=true\nautocommit=false\n",
                "databases/destination/dst.properties", TestSupport.dbProperties("own_dst"),
                "scripts/source/process/01-write.sql", "CREATE TABLE t (x int);\n",
                "scripts/destination/process/02-urls.sql", "CREATE TABLE urls AS SELECT '${src.url}' AS src, '${dst.url}' AS dst;\n");

        TestSupport.runJob(dir);

        // A count of 0 shows that the source script's CREATE TABLE did not remain in own_src.
        assertEquals(List.of("0"), TestSupport.rows("own_src", "SELECT count(*) FROM pg_tables WHERE tablename = 't'"));
        assertEquals(List.of(srcUrl + "|" + dstUrl), TestSupport.rows("own_dst", "SELECT src, dst FROM urls"));
    }

    @Test
    void databaseUrlWithoutDoubleSlashFindsItsDriver(@TempDir Path dir) throws Exception {
        TestSupport.createDatabase("jobrun_noslash");
        String port = TestSupport.PG_URL.replaceFirst(".*:(\\d+)/$", "$1");
        // The source URL names only the database, so the port goes through the jdbc.PGPORT
        // setting, and the URL still has to resolve to the PostgreSQL driver.
        TestSupport.jobFolder(dir,
                "databases/source/src.properties", "url=jdbc:postgresql:jobrun_noslash\njdbc.PGPORT=" + port
                        + "\njdbc.user=" + TestSupport.PG_USER + "\njdbc.password=\n",
                "databases/destination/dst.properties", TestSupport.dbProperties("jobrun_noslash"),
                "scripts/source/process/01-fill.sql", "CREATE TABLE from_source AS SELECT 1 AS id;\n");

        TestSupport.runJob(dir);

        assertEquals(List.of("1"), TestSupport.rows("jobrun_noslash", "SELECT id FROM from_source"));
    }

    @Test
    void systemsListTheDatabasesOfTheirFolders(@TempDir Path dir) throws Exception {
        TestSupport.jobFolder(dir,
                "databases/source/src.properties", TestSupport.dbProperties("sys_src"),
                "databases/destination/dst.properties", TestSupport.dbProperties("sys_dst"));

        // The system names are expected to be the subfolders of databases, and the database codes
        // their file names in upper case, with destination listed before source.
        List<SystemConfig> systems = SystemConfig.obtainSystems(dir.resolve("databases").toString());

        assertEquals(List.of("destination:[DST]", "source:[SRC]"), systems.stream()
                .map(system -> system.systemName() + ":" + system.databases().stream().map(Database::code).collect(Collectors.toList()))
                .collect(Collectors.toList()));
    }

    @Test
    void logCleanupDatesItsOwnPrefixedFilesByTheirNames(@TempDir Path dir) throws Exception {
        // Starts logging from the test config home, as a job run does.
        TestSupport.configHome();
        // a job log and a log that cleanup prefixed with its date, both written to today
        Path jobLog = Files.writeString(dir.resolve("20000101T101010101-null-job.log"), "old\n");
        Path prefixedLog = Files.writeString(dir.resolve("20000101-dataporter.log.gz"), "old\n");

        com.taldavel.dataport.log.DataporterLogManager.getInstance().cleanupLogFiles(dir.toString(), 30, 7);

        assertFalse(Files.exists(jobLog));
        assertFalse(Files.exists(prefixedLog));
    }
}
