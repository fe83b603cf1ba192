/*
 * Checks the CSV export and slow import jobs end to end. Each test builds a job folder with
 * PgCopyJobsTest.job, runs it with TestSupport.runJob, then reads back the written file or the
 * destination table. The header lines of a process script (@invoker, @data-file, @csv-*) pick the
 * step and set its file and CSV options. Tables are created either by a pre-process script or
 * inside the job before the export reads them.
 */
package com.taldavel.dataport.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.taldavel.dataport.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CSV export, CSV slow import. */
class CsvJobsTest {

    /**
     * The separator ';' and quote "'" are both non-default. Only the name holding the separator
     * gets quoted. The bytea value is expected as upper-case hex with no prefix, and the all-NULL
     * second row as three empty fields after the id.
     */
    @Test
    void exportWritesCsvWithHeaderQuoteAndSeparatorOptions(@TempDir Path dir) throws Exception {
        PgCopyJobsTest.job(dir, "impexp.ExportExecutor",
                "scripts/destination/pre-process/01.sql",
                "CREATE TABLE item (id int, name text, weight real, data bytea);"
                        + "INSERT INTO item VALUES (1, 'tea; green', 1.25, '\\x0102ff'), (2, NULL, NULL, NULL);",
                "scripts/destination/process/01-export.sql",
                "-- @invoker: export\n-- @data-file: ${JOB_DIR}/item.csv\n-- @csv-header: true\n"
                        + "-- @csv-separator: ;\n-- @csv-quote: '\nSELECT * FROM item ORDER BY id\n");

        TestSupport.runJob(dir);

        // Line endings are folded to LF so the check passes whether the writer ends rows with CRLF
        // or LF.
        assertEquals("id;name;weight;data\n1;'tea; green';1.25;0102FF\n2;;;\n",
                Files.readString(dir.resolve("item.csv")).replace("\r\n", "\n"));
    }

    @Test
    void exportThatCannotWriteItsFileRollsBackTheUpdatesBeforeIt(@TempDir Path dir) throws Exception {
        // @data-file names the job's own scripts folder, which already exists as a directory, so
        // the file cannot be written after the UPDATE in the same step has run.
        PgCopyJobsTest.job(dir, "impexp.ExportExecutor",
                "scripts/destination/pre-process/01.sql", "CREATE TABLE item (id int, sent boolean); INSERT INTO item VALUES (1, false);",
                "scripts/destination/process/01-export.sql",
                "-- @invoker: export\n-- @data-file: ${JOB_DIR}/scripts\nUPDATE item SET sent = true;\nSELECT * FROM item\n");

        TestSupport.runJob(dir);

        // the data file is a folder: the export fails, its update is rolled back
        assertEquals(List.of("1|f"), TestSupport.rows("exec_dst", "SELECT * FROM item"));
    }

    @Test
    void slowImportInsertsEachCsvRow(@TempDir Path dir) throws Exception {
        // @csv-header skips the first line. Each later row fills the three placeholders in column
        // order, with the casts done in SQL. The quoted "Ann, A" keeps its comma, and the empty
        // fields of row 2 are expected to be stored as NULL.
        PgCopyJobsTest.job(dir, "impexp.ImportExecutor",
                "person.csv", "id,name,born\n1,\"Ann, A\",2024-01-31\n2,,\n",
                "scripts/destination/pre-process/01.sql", "CREATE TABLE person (id int, name text, born date);",
                "scripts/destination/process/01-import.sql",
                "-- @invoker: slow import\n-- @data-file: ${JOB_DIR}/person.csv\n-- @csv-header: true\n"
                        + "INSERT INTO person VALUES (?::int, ?, ?::date)\n");

        TestSupport.runJob(dir);

        assertEquals(List.of("1|Ann, A|2024-01-31", "2|null|null"),
                TestSupport.rows("exec_dst", "SELECT * FROM person ORDER BY id"));
    }
}
