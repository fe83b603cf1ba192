/*
 * Runs the kpi import step over a CSV whose last column holds legacy KPI XML. The lookup tables
 * from sql/kpi.sql and the target table are created directly in the destination database before
 * the job runs. The stored definitions are then compared as text against the expected wf_kpi
 * documents.
 */
package com.taldavel.dataport.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.taldavel.dataport.TestSupport;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** KPI import with the lookup tables of sql/kpi.sql. */
class KpiImportJobTest {

    @Test
    void legacyKpiXmlIsStoredAsWfKpiOrNullWhenIncomplete(@TempDir Path dir) throws Exception {
        // Row 1 carries a filter plus problem and excellent conditions. Row 2 has no Filters
        // element and is expected to be stored with a NULL definition, as the test name says for
        // incomplete input.
        PgCopyJobsTest.job(dir, "escort.KpiImportExecutor",
                "kpi.csv", "id,code,name,active,definition\n"
                        + "1,K1,Lab,true,\"<KPI><Filters><DataLine1 Track='LAB' TypeOption='1' TypeValue='CHEM'"
                        + " Connector='AND'/></Filters><Conditions_Problem><DataLine1 Name='value' Option='5' Value='6'/>"
                        + "</Conditions_Problem><Conditions_Excellent><DataLine1 Name='value' Option='3' Value='4'/>"
                        + "</Conditions_Excellent></KPI>\"\n"
                        + "2,K2,No filter,false,\"<KPI><Conditions_Problem><DataLine1 Name='value' Option='5' Value='1'/>"
                        + "</Conditions_Problem></KPI>\"\n",
                "scripts/destination/process/01-import.sql",
                "-- @invoker: kpi import\n-- @data-file: ${JOB_DIR}/kpi.csv\n-- @csv-header: true\n"
                        + "INSERT INTO kpi VALUES (?::int, ?, ?, ?::boolean, ?::xml)\n");
        // The lookup tables are loaded before the job runs, because the import reads them while
        // converting each definition.
        TestSupport.execute("exec_dst", "sql/kpi.sql");
        TestSupport.execute("exec_dst", "CREATE TABLE kpi (id int, code text, name text, active boolean, definition xml)");

        TestSupport.runJob(dir);

        // regexp_replace removes each line break and the whitespace around it from the stored XML,
        // so the comparison does not depend on indentation.
        assertEquals(List.of("1|K1|Lab|t|<wf_kpi><filters operator=\"AND\">"
                + "<filter track=\"LAB\" type_operator=\"eq\" type_value=\"CHEM\"/></filters><conditions>"
                + "<condition operator=\"OR\" priority=\"1\" type=\"problem\"><check name=\"value\" operator=\"gt\" value=\"6\"/>"
                + "</condition><condition operator=\"OR\" priority=\"3\" type=\"excellent\">"
                + "<check name=\"value\" operator=\"lt\" value=\"4\"/></condition></conditions></wf_kpi>",
                "2|K2|No filter|f|null"),
                TestSupport.rows("exec_dst", "SELECT id, code, name, active,"
                        + " regexp_replace(definition::text, '\\s*\\n\\s*', '', 'g') FROM kpi ORDER BY id"));
    }
}
