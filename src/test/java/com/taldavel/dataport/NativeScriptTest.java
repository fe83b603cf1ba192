/*
 * Runs shell scripts as job steps. The first test has a script that writes its environment to a
 * file, a file provider whose printed path is run as an SQL script, and a property provider whose
 * key=value output becomes a variable of later SQL. A loop over exit codes and the
 * failJobOnScriptError setting records which cases still run the later and post-process scripts.
 * The last test expects non-ASCII property output to come through unchanged. executable() marks
 * the .sh files runnable before each run.
 */
package com.taldavel.dataport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NativeScriptTest {

    @Test
    void nativeScriptsGetTheJobVariablesAndProvideFilesAndProperties(@TempDir Path dir) throws Exception {
        TestSupport.createDatabase("native_src");
        String dstUrl = TestSupport.createDatabase("native_dst");
        TestSupport.jobFolder(dir,
                "databases/source/src.properties", TestSupport.dbProperties("native_src"),
                "databases/destination/dst.properties", TestSupport.dbProperties("native_dst"),
                "extra/insert.sql", "INSERT INTO t VALUES ('provided');\n",
                "scripts/destination/pre-process/01-table.sql", "CREATE TABLE t (x text);\n",
                "scripts/destination/process/01-env.sh", "#!/bin/bash\necho \"$JOB_CODE $(printenv dst.url)\" > \"$JOB_DIR/env.txt\"\n",
                "scripts/destination/process/02-list.file-provider.sh", "#!/bin/sh\necho \"$JOB_DIR/extra/insert.sql\"\n",
                "scripts/destination/process/03-props.property-provider.sh", "#!/bin/sh\necho greeting=hello\n",
                "scripts/destination/process/04-use.sql", "INSERT INTO t VALUES ('${greeting}');\n");
        // Files.writeString creates files without execute permission, so the scripts must be
        // marked before the run.
        executable(dir);

        TestSupport.runJob(dir);

        // The folder name is the job code, followed by the destination URL.
        assertEquals(dir.getFileName() + " " + dstUrl + "\n", Files.readString(dir.resolve("env.txt")));
        // The two rows come from the provided file first and the property-provider value second.
        assertEquals(List.of("provided", "hello"), TestSupport.rows("native_dst", "SELECT x FROM t"));
    }

    @Test
    void exitCodesAndFailJobOnScriptErrorDecideWhetherLaterScriptsRun(@TempDir Path dir) throws Exception {
        TestSupport.createDatabase("native_exit");
        TestSupport.execute("native_exit", "CREATE TABLE ran (exit_code int, fail_job boolean)");
        // exit code of the first script, failJobOnScriptError
        Object[][] cases = { { 5, false }, { 4, false }, { 1, true }, { 1, false } };
        for (Object[] c : cases) {
            // Each case gets its own job folder, named from its exit code and setting, while all
            // cases write to the one ran table.
            Path job = dir.resolve("exit" + c[0] + "-" + c[1]);
            TestSupport.jobFolder(job,
                    "job.properties", "failJobOnScriptError=" + c[1] + "\n",
                    "databases/source/src.properties", TestSupport.dbProperties("native_exit"),
                    "databases/destination/dst.properties", TestSupport.dbProperties("native_exit"),
                    "scripts/destination/process/01-exit.sh", "#!/bin/sh\nexit " + c[0] + "\n",
                    "scripts/destination/process/02-later.sql", "INSERT INTO ran VALUES (" + c[0] + ", " + c[1] + ");\n",
                    "scripts/destination/post-process/01-post.sql", "INSERT INTO ran VALUES (" + c[0] + ", " + c[1] + ");\n");
            // Each new folder's scripts need execute permission before that case runs.
            executable(job);
            TestSupport.runJob(job);
        }
        // only the plain script error without failJobOnScriptError lets the later and post-process scripts run
        assertEquals(List.of("1|f", "1|f"), TestSupport.rows("native_exit", "SELECT exit_code, fail_job FROM ran"));
    }

    @Test
    void propertyProviderOutputIsReadAsText(@TempDir Path dir) throws Exception {
        TestSupport.createDatabase("native_text");
        // The property provider prints a non-ASCII value, which must reach the SQL without a
        // change of encoding.
        TestSupport.jobFolder(dir,
                "databases/source/src.properties", TestSupport.dbProperties("native_text"),
                "databases/destination/dst.properties", TestSupport.dbProperties("native_text"),
                "scripts/destination/process/01-props.property-provider.sh", "#!/bin/sh\necho place=Tromsø\n",
                "scripts/destination/process/02-use.sql", "CREATE TABLE t AS SELECT '${place}' AS x;\n");
        executable(dir);

        TestSupport.runJob(dir);

        assertEquals(List.of("Tromsø"), TestSupport.rows("native_text", "SELECT x FROM t"));
    }

    private static void executable(Path dir) throws Exception {
        try (Stream<Path> files = Files.walk(dir)) {
            // setExecutable returns a success flag, which this helper does not check.
            files.filter(f -> f.toString().endsWith(".sh")).forEach(f -> f.toFile().setExecutable(true));
        }
    }
}
