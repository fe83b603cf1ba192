/*
 * Checks the branches that several executors share: skipping empty exports, and rolling back an
 * import step that fails in its data, its mapping or its @sql-post. PgCopyJobsTest.job prefixes
 * only the start of the executors string with the package, so a second executor in the list is
 * written with its full class name. Plain SQL steps placed between the imports show that a
 * rollback stays inside the failing step.
 */
package com.taldavel.dataport.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.taldavel.dataport.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The branches the COPY and CSV jobs rest on: skipEmpty, and rollback of a failing import. */
class ExecutorBranchesTest {

    @Test
    void skipEmptyWritesNoFileForAnEmptyResult(@TempDir Path dir) throws Exception {
        // Step 1 is a COPY export and step 2 a CSV export, both with skipEmpty and an empty
        // result. Step 3 has no flag and serves as the control case.
        PgCopyJobsTest.job(dir, "pg.PgCopyExportExecutor, com.taldavel.dataport.execute.impexp.ExportExecutor",
                "scripts/destination/process/01-copy.sql",
                "-- @invoker: pg copy export\n-- @data-file: ${JOB_DIR}/copy.csv\n-- @flags: skipEmpty\n"
                        + "COPY (SELECT 1 WHERE false) TO STDOUT WITH (FORMAT csv, HEADER)\n",
                "scripts/destination/process/02-csv.sql",
                "-- @invoker: export\n-- @data-file: ${JOB_DIR}/csv.csv\n-- @flags: skipEmpty\nSELECT 1 WHERE false\n",
                "scripts/destination/process/03-csv.sql",
                "-- @invoker: export\n-- @data-file: ${JOB_DIR}/header.csv\nSELECT 1 AS one WHERE false\n");

        TestSupport.runJob(dir);

        // Neither skipEmpty export creates its file.
        assertFalse(Files.exists(dir.resolve("copy.csv")));
        assertFalse(Files.exists(dir.resolve("csv.csv")));
        // Without skipEmpty an empty result still yields a file, holding only the header built
        // from the column alias.
        assertEquals("one\n", Files.readString(dir.resolve("header.csv")).replace("\r\n", "\n"));
    }

    @Test
    void failingImportsLeaveTheTableAsItWas(@TempDir Path dir) throws Exception {
        // The destination properties are given again with autocommit=false appended, so the steps
        // run on a connection without autocommit. bad.csv has "x" in its int column, which fails
        // steps 1 and 3. Step 2 maps name to a "title" header that good.csv lacks. Every step's
        // @sql-pre DELETE must therefore be undone as well.
        PgCopyJobsTest.job(dir, "pg.PgFilterImportExecutor, com.taldavel.dataport.execute.impexp.ImportExecutor",
                "databases/destination/dst.properties", TestSupport.dbProperties("exec_dst") + "autocommit=false\n",
                "bad.csv", "id,name\n1,new\nx,bad\n",
                "good.csv", "id,name\n1,new\n",
                "scripts/destination/process/01-copy.sql",
                "-- @invoker: pg copy import\n-- @data-file: ${JOB_DIR}/bad.csv\n-- @sql-pre: DELETE FROM t\n"
                        + "COPY t FROM STDIN WITH (FORMAT csv, HEADER)\n",
                "scripts/destination/process/02-filter.sql",
                "-- @invoker: pg filter import\n-- @data-file: ${JOB_DIR}/good.csv\n-- @sql-pre: DELETE FROM t\n"
                        + "COPY t (\n  id /* == id */,\n  name /* == title */\n) FROM STDIN WITH (FORMAT csv, HEADER)\n",
                "scripts/destination/process/03-slow.sql",
                "-- @invoker: slow import\n-- @data-file: ${JOB_DIR}/bad.csv\n-- @csv-header: true\n"
                        + "INSERT INTO t VALUES (?::int, ?)\n");
        // The table and its row are created before the run and outside the job's scripts, so the
        // row exists before any step's DELETE.
        TestSupport.execute("exec_dst", "CREATE TABLE t (id int, name text); INSERT INTO t VALUES (7, 'old')");

        TestSupport.runJob(dir);

        // Only the row from before the run is left, which proves that each of the three failing
        // steps was rolled back.
        assertEquals(List.of("7|old"), TestSupport.rows("exec_dst", "SELECT * FROM t"));
    }

    @Test
    void failingSqlPostRollsTheImportBack(@TempDir Path dir) throws Exception {
        // Shared body of steps 1 and 3: each loads row 1 and then fails in @sql-post by dividing
        // by zero.
        String copy = "-- @data-file: ${JOB_DIR}/good.csv\n-- @sql-post: SELECT 1/0\n"
                + "COPY t (\n  id /* == id */,\n  name /* == name */\n) FROM STDIN WITH (FORMAT csv, HEADER)\n";
        PgCopyJobsTest.job(dir, "pg.PgFilterImportExecutor",
                "databases/destination/dst.properties", TestSupport.dbProperties("exec_dst") + "autocommit=false\n",
                "good.csv", "id,name\n1,new\n",
                "scripts/destination/process/01-copy.sql", "-- @invoker: pg copy import\n" + copy,
                "scripts/destination/process/02.sql", "INSERT INTO t VALUES (2, 'after copy');\n",
                "scripts/destination/process/03-filter.sql", "-- @invoker: pg filter import\n" + copy,
                "scripts/destination/process/04.sql", "INSERT INTO t VALUES (4, 'after filter');\n");
        TestSupport.execute("exec_dst", "CREATE TABLE t (id int, name text)");

        TestSupport.runJob(dir);

        // The plain inserts of steps 2 and 4 stay, while both loads of row 1 are gone. A failing
        // @sql-post undoes its own import, and the steps after it still run and commit.
        assertEquals(List.of("2|after copy", "4|after filter"), TestSupport.rows("exec_dst", "SELECT * FROM t ORDER BY id"));
    }
}
