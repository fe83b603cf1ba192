/*
 * Runs SQL scripts through whole jobs. The first test covers job properties and ${JOB_CODE} in
 * SQL, the @invoker line that picks which scripts run, and the logging of a query's first rows.
 * The second expects a failing script to be rolled back in both autocommit modes while later
 * scripts still run. The last calls ScriptFile.update directly to check that a shorter substituted
 * text fully replaces an existing longer file.
 */
package com.taldavel.dataport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlScriptTest {

    @Test
    void sqlScriptsReadTheirPropertiesSubstituteVariablesAndLogFirstRows(@TempDir Path dir) throws Exception {
        TestSupport.createDatabase("sql_src");
        TestSupport.createDatabase("sql_dst");
        TestSupport.jobFolder(dir,
                "job.properties", "greeting=hello\n",
                "databases/source/src.properties", TestSupport.dbProperties("sql_src"),
                "databases/destination/dst.properties", TestSupport.dbProperties("sql_dst"),
                "scripts/destination/pre-process/01-table.sql", "-- @invoker: sql executor\nCREATE TABLE note (job text, greeting text);\n",
                "scripts/destination/process/01-insert.sql", "/* @invoker: sql executor */\nINSERT INTO note VALUES ('${JOB_CODE}', '${greeting}');\n",
                "scripts/destination/process/02-other.sql", "/* @invoker: nobody */\nINSERT INTO note VALUES ('other', 'other');\n",
                "scripts/destination/post-process/01-rows.sql", "SELECT 'row' || g FROM generate_series(1, 12) g;\n");

        TestSupport.runJob(dir);

        // A single row shows that only 01-insert wrote to note, with ${JOB_CODE} set to the folder
        // name and ${greeting} read from job.properties.
        assertEquals(List.of(dir.getFileName() + "|hello"), TestSupport.rows("sql_dst", "SELECT job, greeting FROM note"));
        String log = TestSupport.jobLog(dir);
        assertTrue(log.contains("row1\nrow2\n"), log);
        assertTrue(log.contains("row10\n"), log);
        // row10 being present and row11 absent puts the limit at exactly ten rows.
        assertFalse(log.contains("row11"), log);
    }

    @Test
    void failingScriptIsRolledBackAndTheJobGoesOn(@TempDir Path dir) throws Exception {
        // createDatabase drops and recreates rollback_db on each pass, so every mode starts from
        // an empty table.
        for (String autocommit : List.of("true", "false")) {
            Path job = dir.resolve("autocommit-" + autocommit);
            TestSupport.createDatabase("rollback_db");
            TestSupport.execute("rollback_db", "CREATE TABLE t (x text)");
            TestSupport.jobFolder(job,
                    "databases/source/src.properties", TestSupport.dbProperties("rollback_db"),
                    "databases/destination/dst.properties", TestSupport.dbProperties("rollback_db") + "autocommit=" + autocommit + "\n",
                    "scripts/destination/process/01-bad.sql", "INSERT INTO t VALUES ('bad');\nSELECT 1 / 0;\n",
                    "scripts/destination/process/02-good.sql", "INSERT INTO t VALUES ('good');\n");

            TestSupport.runJob(job);

            assertEquals(List.of("good"), TestSupport.rows("rollback_db", "SELECT x FROM t"), "autocommit=" + autocommit);
        }
    }

    @Test
    void substitutedScriptReplacesAnOlderLongerFileOfTheSameName(@TempDir Path dir) throws Exception {
        Path script = Files.writeString(dir.resolve("01.sql"), "SELECT '${greeting}';\n");
        // The target file already holds longer text, so an update that overwrote without
        // truncating would leave its tail behind.
        Path proxy = Files.writeString(dir.resolve("01.000002.sql"), "SELECT 'an older and longer script';\n");

        // ScriptFile is built with a null third argument, and update writes the substituted text
        // into the given file.
        new ScriptFile(script.toFile(), LocationType.DESTINATION, null).update("SELECT 'hello';\n", proxy.toFile());

        assertEquals("SELECT 'hello';\n", Files.readString(proxy));
    }
}
