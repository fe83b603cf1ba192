package com.taldavel.dataport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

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

        assertEquals(List.of("1|Ann", "2|Bob"), TestSupport.rows("jobrun_dst", "SELECT id, name FROM person ORDER BY id"));
    }

    @Test
    void keyValueArgumentWithoutClientCodeIsAVariableOfTheFolderJob(@TempDir Path dir) throws Exception {
        TestSupport.createDatabase("jobrun_arg");
        TestSupport.jobFolder(dir,
                "databases/source/src.properties", TestSupport.dbProperties("jobrun_arg"),
                "databases/destination/dst.properties", TestSupport.dbProperties("jobrun_arg"),
                "scripts/destination/process/01-fill.sql", "CREATE TABLE ${table_name} AS SELECT 1 AS id;\n");

        TestSupport.runJob(dir, "table_name=from_argument");

        assertEquals(List.of("1"), TestSupport.rows("jobrun_arg", "SELECT id FROM from_argument"));
    }

    @Test
    void sourceAndDestinationKeepTheirOwnSettings(@TempDir Path dir) throws Exception {
        String srcUrl = TestSupport.createDatabase("own_src");
        String dstUrl = TestSupport.createDatabase("own_dst");
        TestSupport.jobFolder(dir,
                "databases/source/src.properties", TestSupport.dbProperties("own_src") + "readonly=true\nautocommit=false\n",
                "databases/destination/dst.properties", TestSupport.dbProperties("own_dst"),
                "scripts/source/process/01-write.sql", "CREATE TABLE t (x int);\n",
                "scripts/destination/process/02-urls.sql", "CREATE TABLE urls AS SELECT '${src.url}' AS src, '${dst.url}' AS dst;\n");

        TestSupport.runJob(dir);

        assertEquals(List.of("0"), TestSupport.rows("own_src", "SELECT count(*) FROM pg_tables WHERE tablename = 't'"));
        assertEquals(List.of(srcUrl + "|" + dstUrl), TestSupport.rows("own_dst", "SELECT src, dst FROM urls"));
    }
}
