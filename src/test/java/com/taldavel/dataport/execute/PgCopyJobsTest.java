/*
 * Covers the PostgreSQL COPY executors (export, plain import, filter import) and holds job, the
 * job-folder builder that the other executor tests in this package also call. A test writes
 * fixture files and scripts, runs the job, and checks the output file or the rows of exec_dst.
 * filterImport runs one filter import with given COPY options, so a single test can vary only the
 * CSV dialect.
 */
package com.taldavel.dataport.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.taldavel.dataport.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** pg copy export, pg copy import, pg filter import. */
class PgCopyJobsTest {

    /**
     * Both databases are created on each call, and the test then gets a job folder for the
     * executor class, whose name is built by prefixing the package onto the given string. The
     * caller's files follow as alternating path and content arguments and are written by a second
     * jobFolder call after the fixed three. That order lets a caller pass dst.properties again
     * with extra settings.
     */
    static Path job(Path dir, String executor, String... files) throws Exception {
        TestSupport.createDatabase("exec_src");
        TestSupport.createDatabase("exec_dst");
        TestSupport.jobFolder(dir,
                "job.properties", "executors=com.taldavel.dataport.execute." + executor + "\n",
                "databases/source/src.properties", TestSupport.dbProperties("exec_src"),
                "databases/destination/dst.properties", TestSupport.dbProperties("exec_dst"));
        return TestSupport.jobFolder(dir, files);
    }

    @Test
    void copyExportWritesQueryToCsvFile(@TempDir Path dir) throws Exception {
        // ORDER BY 2 DESC sorts by population. The second name holds a comma, so COPY's CSV output
        // must quote it. The test never creates the out folder, so the export has to create it.
        job(dir, "pg.PgCopyExportExecutor",
                "scripts/destination/pre-process/01.sql",
                "CREATE TABLE city (name text, population int);"
                        + "INSERT INTO city VALUES ('Oslo', 709000), ('Tromsø, N', 77000);",
                "scripts/destination/process/01-export.sql",
                "-- @invoker: pg copy export\n-- @data-file: ${JOB_DIR}/out/city.csv\n"
                        + "COPY (SELECT * FROM city ORDER BY 2 DESC) TO STDOUT WITH (FORMAT csv, HEADER)\n");

        TestSupport.runJob(dir);

        // Unlike the CSV export tests, line endings are not normalised here, so the file must end
        // every row with LF.
        assertEquals("name,population\nOslo,709000\n\"Tromsø, N\",77000\n", Files.readString(dir.resolve("out/city.csv")));
    }

    @Test
    void copyImportLoadsCsvFileBetweenPreAndPostSql(@TempDir Path dir) throws Exception {
        // @sql-pre removes the row from the pre-process script before the load. COPY fills only
        // name and population, and @sql-post then sets note on each loaded row, which is why every
        // expected row ends in "loaded".
        job(dir, "pg.PgCopyImportExecutor",
                "city.csv", "name,population\nOslo,709000\n\"Tromsø, N\",77000\n",
                "scripts/destination/pre-process/01.sql",
                "CREATE TABLE city (name text, population int, note text); INSERT INTO city VALUES ('old', 1, NULL);",
                "scripts/destination/process/01-import.sql",
                "-- @invoker: pg copy import\n-- @data-file: ${JOB_DIR}/city.csv\n-- @sql-pre: DELETE FROM city\n"
                        + "-- @sql-post: UPDATE city SET note = 'loaded'\n"
                        + "COPY city (name, population) FROM STDIN WITH (FORMAT csv, HEADER)\n");

        TestSupport.runJob(dir);

        assertEquals(List.of("Oslo|709000|loaded", "Tromsø, N|77000|loaded"),
                TestSupport.rows("exec_dst", "SELECT * FROM city ORDER BY 2 DESC"));
    }

    @Test
    void filterImportMapsRequiredAndOptionalFields(@TempDir Path dir) throws Exception {
        // Each column comment names a CSV header, with "==" for a required field and "::" for an
        // optional one. Headers are matched regardless of case (CITY and POP) and regardless of
        // spaces around the marker (country). The optional "area" header is absent, so region is
        // expected to be NULL.
        job(dir, "pg.PgFilterImportExecutor",
                "city.csv", "CITY,Country,POP\nOslo,Norway,709000\nBergen,Norway,286000\n",
                "scripts/destination/pre-process/01.sql",
                "CREATE TABLE city (name text, population int, region text, country text);",
                "scripts/destination/process/01-import.sql",
                "-- @invoker: pg filter import\n-- @data-file: ${JOB_DIR}/city.csv\n"
                        + "COPY city (\n  name /* == city */,\n  population /* :: pop */,\n  region /* :: area */,\n"
                        + "  country /*==country*/\n) FROM STDIN WITH (FORMAT csv, HEADER)\n");

        TestSupport.runJob(dir);

        assertEquals(List.of("Bergen|286000|null|Norway", "Oslo|709000|null|Norway"),
                TestSupport.rows("exec_dst", "SELECT * FROM city ORDER BY name"));
    }

    @Test
    void filterImportReadsTheHeaderWithTheCopyDelimiter(@TempDir Path dir) throws Exception {
        // The header is split on the COPY DELIMITER rather than on a comma. The unmapped "extra"
        // column is ignored.
        assertEquals(List.of("1|Oslo"), filterImport(dir, "id;name;extra\n1;Oslo;x\n", "DELIMITER ';'"));
    }

    @Test
    void filterImportEscapesWithTheQuoteWhenNoEscapeIsGiven(@TempDir Path dir) throws Exception {
        // With QUOTE '|' and no ESCAPE, a doubled "||" inside a quoted field reads as one "|",
        // giving x|y. Double quotes are ordinary characters here.
        assertEquals(List.of("1|a \"quoted\" word", "2|x|y"),
                filterImport(dir, "id,name\n1,|a \"quoted\" word|\n2,|x||y|\n", "QUOTE '|'"));
    }

    @Test
    void filterImportReadsASingleQuoteWrittenTheSqlWay(@TempDir Path dir) throws Exception {
        // QUOTE '''' is the SQL spelling of a single-quote character. The quoted field keeps its
        // comma, and the unmapped note column is dropped.
        assertEquals(List.of("1|a, b"), filterImport(dir, "id,name,note\n1,'a, b',c\n", "QUOTE ''''"));
    }

    /** A pg filter import of t.csv into t (id, name) with the given COPY options; the rows of t. */
    private static List<String> filterImport(Path dir, String csv, String options) throws Exception {
        // The options are spliced into the WITH list after FORMAT csv and HEADER, so each test
        // gives only the dialect part that differs.
        job(dir, "pg.PgFilterImportExecutor", "t.csv", csv,
                "scripts/destination/pre-process/01.sql", "CREATE TABLE t (id int, name text);",
                "scripts/destination/process/01-import.sql",
                "-- @invoker: pg filter import\n-- @data-file: ${JOB_DIR}/t.csv\n"
                        + "COPY t (\n  id /* == id */,\n  name /* == name */\n) FROM STDIN WITH (FORMAT csv, HEADER, "
                        + options + ")\n");
        TestSupport.runJob(dir);
        return TestSupport.rows("exec_dst", "SELECT * FROM t ORDER BY id");
    }
}
