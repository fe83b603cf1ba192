/*
 * Runs EdiImportExecutor over 835 remittance files dropped into an inbox folder, then checks the
 * file records in app.edi_file, the gzipped copies in the archive folder, and the transaction and
 * claim rows. Every test builds its own database with job and uses a distinct name, so no state
 * carries over between tests. The cases cover a normal import, a duplicate file, reloading the
 * archive with edi_reload_files=all, broken files, a claim that cannot be stored, a plain archive
 * file, and a failure that must stop the job.
 */
package com.taldavel.dataport.execute.escort.edi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldavel.dataport.TestSupport;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Edi835ImportTest {
    /**
     * Fixture file copied or rewritten into the inbox by most tests.
     */
    private static final Path REMIT = Path.of("src/test/resources/edi/remit.835");
    /**
     * Claim columns checked after imports and reloads, ordered so the two fixture claims come out
     * in a fixed order.
     */
    private static final String CLAIMS = "SELECT claim_id, account, unit, payment_amount, patient_last_name, detached"
            + " FROM app.edi_835_claim ORDER BY claim_id";

    /** A job folder importing the 835 files of inbox, the README example's. */
    private static Path job(Path dir, String db) throws Exception {
        // The schema scripts run before the registry insert, because the insert needs cfg.registry
        // to exist.
        TestSupport.createDatabase(db);
        TestSupport.execute(db, "sql/edi.sql");
        TestSupport.execute(db, "sql/edi835.sql");
        // The account rule keeps capture group 1 of the MATCH pattern, which is why claim
        // ACC1001-N is expected with account 1001.
        TestSupport.execute(db, "INSERT INTO cfg.registry VALUES ('account.value.rules', "
                + "E'MATCH ^ACC([0-9]+)-\\nREPLACEGROUP 1\\nMESSAGE not an account')");
        // The inbox and archive folders live beside the job folder, not inside it.
        // edi.file.envr.vars=unit together with unit=NORTH is what puts NORTH into each claim's
        // unit column. The .edi script's only content is the format.
        Path job = TestSupport.jobFolder(dir.resolve(db),
                "job.properties", "executors=com.taldavel.dataport.execute.escort.edi.EdiImportExecutor\n"
                        + "edi.raw.files.dir=edi\nedi.inbox.dir=" + dir.resolve("inbox") + "\n"
                        + "fileStore.835ArchiveStore.processedDir=" + dir.resolve("archive") + "\n"
                        + "edi.file.envr.vars=unit\nunit=NORTH\n",
                "databases/source/src.properties", TestSupport.dbProperties(db),
                "databases/destination/dst.properties", TestSupport.dbProperties(db),
                "scripts/destination/process/10-remittances.edi", "edi.format=835\n");
        // The delimiter file-provider script goes into pre-process, so it runs before the process
        // step that reads the inbox.
        Path script = job.resolve("scripts/destination/pre-process/01-edi-delimiters.file-provider.sh");
        Files.createDirectories(script.getParent());
        Files.copy(Path.of("src/test/resources/edi/01-edi-delimiters.file-provider.sh"), script);
        // The inbox starts empty, and each test places its files in it before calling runJob.
        Files.createDirectories(dir.resolve("inbox"));
        return job;
    }

    @Test
    void importsRemittanceSkipsItsDuplicateAndReloadsTheArchive(@TempDir Path dir) throws Exception {
        Path job = job(dir, "edi835_import");
        Files.copy(REMIT, dir.resolve("inbox/remit.835"));

        TestSupport.runJob(job);

        List<String> files = TestSupport.rows("edi835_import", "SELECT filename, original_filename, invalid FROM app.edi_file");
        assertEquals(1, files.size());
        // The stored filename differs from the original name and is the first column of the row.
        // It is used to find the archive file, saved under that name plus ".gz".
        String archived = files.get(0).split("\\|")[0];
        assertEquals(archived + "|remit.835|f", files.get(0));
        assertTrue(Files.exists(dir.resolve("archive/" + archived + ".gz")));
        assertEquals(List.of("370.00|ACH|EFT0012345|GOOD CLINIC|ACME HEALTH PLAN|ACME01|f"), TestSupport.rows("edi835_import",
                "SELECT total_amount, pay_method, trace_number, payee_name, p.name, p.code, incomplete"
                        + " FROM app.edi_835_transaction t JOIN app.edi_835_payer p ON p.id = t.payer_id"));
        assertEquals(List.of("ACC1001-N|1001|NORTH|260.00|DOE|f", "ACC1002-S|1002|NORTH|100.00|ROE|f"),
                TestSupport.rows("edi835_import", CLAIMS));

        // Same content under a new name: the counts below stay at one, so the repeat is skipped
        // despite the different filename.
        Files.copy(REMIT, dir.resolve("inbox/remit-again.835"));
        TestSupport.runJob(job);

        assertEquals(1, TestSupport.rows("edi835_import", "SELECT id FROM app.edi_file").size());
        assertEquals(1, TestSupport.rows("edi835_import", "SELECT id FROM app.edi_835_transaction").size());

        // A claim marked detached before the reload keeps that flag afterwards, and the reload
        // adds no second transaction.
        TestSupport.execute("edi835_import", "UPDATE app.edi_835_claim SET detached = true WHERE claim_id = 'ACC1002-S'");
        TestSupport.runJob(job, "edi_reload_files=all");

        assertEquals(List.of("ACC1001-N|1001|NORTH|260.00|DOE|f", "ACC1002-S|1002|NORTH|100.00|ROE|t"),
                TestSupport.rows("edi835_import", CLAIMS));
        assertEquals(1, TestSupport.rows("edi835_import", "SELECT id FROM app.edi_835_transaction").size());
    }

    @Test
    void brokenFilesAreStoredInvalidWithTheirErrors(@TempDir Path dir) throws Exception {
        Path job = job(dir, "edi835_broken");
        // The real ISA line is reused so the envelope parses. The unknown XYZ segment then makes
        // the file invalid, and the error names the segment.
        String isa = Files.readAllLines(REMIT).get(0);
        Files.writeString(dir.resolve("inbox/broken.835"), isa + "\nGS*HP*A*B*20240115*1230*7*X*005010X221A1~\n"
                + "ST*835*0007~\nBPR*I*1.00*C*CHK************20240116~\nXYZ*1~\nSE*4*0007~\nGE*1*7~\nIEA*1*000000101~\n");
        // A file that is not EDI at all is expected to be recorded under its name with ".error"
        // added, carrying the preprocess error.
        Files.writeString(dir.resolve("inbox/notes.835"), "not an EDI file\n");

        TestSupport.runJob(job);

        List<String> files = TestSupport.rows("edi835_broken",
                "SELECT original_filename, invalid, error_msg FROM app.edi_file ORDER BY original_filename");
        assertTrue(files.get(0).startsWith("broken.835|t|") && files.get(0).contains("Error line: XYZ,1"), files.get(0));
        assertEquals("notes.835.error|t|File format error; failed to preprocess file", files.get(1));
        assertEquals(List.of(), TestSupport.rows("edi835_broken", "SELECT id FROM app.edi_835_transaction"));
        // Both bad files are still moved to the archive.
        assertEquals(2, Files.list(dir.resolve("archive")).count());
    }

    @Test
    void aClaimThatCanNotBeStoredLeavesItsFileInvalid(@TempDir Path dir) throws Exception {
        // The whole file is marked invalid and no transaction is kept, so one failing claim undoes
        // that file's import.
        Path job = job(dir, "edi835_dup_claim");
        // the second claim repeats the first one's id
        Files.writeString(dir.resolve("inbox/remit.835"), Files.readString(REMIT).replace("ACC1002-S", "ACC1001-N"));

        TestSupport.runJob(job);

        assertEquals(List.of("remit.835|t"), TestSupport.rows("edi835_dup_claim", "SELECT original_filename, invalid FROM app.edi_file"));
        assertEquals(List.of(), TestSupport.rows("edi835_dup_claim", "SELECT id FROM app.edi_835_transaction"));
    }

    @Test
    void aReloadKeepsAnArchivedFileThatIsNotGzipped(@TempDir Path dir) throws Exception {
        Path job = job(dir, "edi835_plain_archive");
        Files.copy(REMIT, dir.resolve("inbox/remit.835"));
        TestSupport.runJob(job);
        String archived = TestSupport.rows("edi835_plain_archive", "SELECT filename FROM app.edi_file").get(0);
        Path gz = dir.resolve("archive/" + archived + ".gz");
        // The gzipped archive is swapped for a plain copy of its content, to check that a reload
        // reads a file without the .gz suffix and leaves it in place.
        try (InputStream in = new GZIPInputStream(Files.newInputStream(gz))) {
            Files.copy(in, dir.resolve("archive/" + archived));
        }
        Files.delete(gz);

        TestSupport.runJob(job, "edi_reload_files=all");

        assertTrue(Files.exists(dir.resolve("archive/" + archived)));
        assertEquals(2, TestSupport.rows("edi835_plain_archive", CLAIMS).size());
    }

    @Test
    void anImportThatFailsFailsTheScript(@TempDir Path dir) throws Exception {
        Path job = job(dir, "edi835_no_registry");
        // Dropping cfg.registry makes the import fail. The job is rewritten with
        // failJobOnScriptError=true and a later SQL step, and that step's table must never appear,
        // on a normal run or on a reload.
        TestSupport.execute("edi835_no_registry", "DROP TABLE cfg.registry");
        TestSupport.jobFolder(job, "job.properties", Files.readString(job.resolve("job.properties")) + "failJobOnScriptError=true\n",
                "scripts/destination/process/20-after.sql", "CREATE TABLE after_import (id int);\n");
        String afterImport = "SELECT tablename FROM pg_tables WHERE tablename = 'after_import'";

        TestSupport.runJob(job);
        assertEquals(List.of(), TestSupport.rows("edi835_no_registry", afterImport));

        TestSupport.runJob(job, "edi_reload_files=all");
        assertEquals(List.of(), TestSupport.rows("edi835_no_registry", afterImport));
    }
}
