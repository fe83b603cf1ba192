/*
 * Runs EdiImportExecutor over 837 claim files, and also over 835 and 837 jobs that share one
 * database. The schema and account rule are set up once per database by createDatabase. Each job
 * gets its own inbox and archive through job, so two jobs pointed at one database import only
 * their own files. Checks cover transactions, the recorded delimiters, providers stored once,
 * claims, and a time given with seconds.
 */
package com.taldavel.dataport.execute.escort.edi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.taldavel.dataport.TestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Edi837ImportTest {
    private static final Path EDI = Path.of("src/test/resources/edi");
    private static final String CLAIMS = "SELECT t.type, c.claim_id, c.total_charge, c.claim_date, c.service_date,"
            + " b.name, c.payto_provider_id IS NOT NULL FROM app.edi_837_claim c"
            + " JOIN app.edi_837_transaction t ON t.id = c.transaction_id"
            + " JOIN app.edi_837_provider b ON b.id = c.billing_provider_id ORDER BY c.claim_id";

    /**
     * Kept apart from job because one test builds two jobs over the same database, which must be
     * set up only once.
     */
    private static void createDatabase(String db) throws Exception {
        TestSupport.createDatabase(db);
        TestSupport.execute(db, "sql/edi.sql");
        TestSupport.execute(db, "sql/edi835.sql");
        TestSupport.execute(db, "sql/edi837.sql");
        // The rule keeps the digits that follow the leading letters of an account.
        TestSupport.execute(db, "INSERT INTO cfg.registry VALUES ('account.value.rules', "
                + "E'MATCH ^[A-Z]+(\\\\d+)\\nREPLACEGROUP 1\\nMESSAGE not an account')");
    }

    /** The README example jobs: one per format, importing the files of its own inbox. */
    private static Path job(Path dir, String db, String format) throws Exception {
        // Folders, inbox, archive and the fileStore property key are all named after the format,
        // so an 835 job and an 837 job do not share folders.
        Path job = TestSupport.jobFolder(dir.resolve(format),
                "job.properties", "executors=com.taldavel.dataport.execute.escort.edi.EdiImportExecutor\n"
                        + "edi.raw.files.dir=edi\nedi.inbox.dir=" + dir.resolve(format + "-inbox") + "\n"
                        + "fileStore." + format + "ArchiveStore.processedDir=" + dir.resolve(format + "-archive") + "\n",
                "databases/source/src.properties", TestSupport.dbProperties(db),
                "databases/destination/dst.properties", TestSupport.dbProperties(db),
                "scripts/destination/process/10-import.edi", "edi.format=" + format + "\n");
        Path script = job.resolve("scripts/destination/pre-process/01-edi-delimiters.file-provider.sh");
        Files.createDirectories(script.getParent());
        Files.copy(EDI.resolve("01-edi-delimiters.file-provider.sh"), script);
        Files.createDirectories(dir.resolve(format + "-inbox"));
        return job;
    }

    @Test
    void importsProfessionalAndInstitutionalClaimsStoringAProviderOnce(@TempDir Path dir) throws Exception {
        createDatabase("edi837_import");
        Path job = job(dir, "edi837_import", "837");
        Files.copy(EDI.resolve("claims-p.837"), dir.resolve("837-inbox/claims-p.837"));
        Files.copy(EDI.resolve("claims-i.837"), dir.resolve("837-inbox/claims-i.837"));

        TestSupport.runJob(job);

        // The two fixture files record different delimiter sets, and the one-line check lists both
        // transaction types.
        assertEquals(List.of("I|claims-i.837|~*:|2024-01-16 09:00:00|f", "P|claims-p.837|~|>|2024-01-15 12:30:00|f"),
                TestSupport.rows("edi837_import", "SELECT t.type, f.original_filename, f.delimiters, t.submit_date, f.invalid"
                        + " FROM app.edi_837_transaction t JOIN app.edi_file f ON f.id = t.edi_file_id ORDER BY t.type"));
        // the billing provider of both files is stored once
        assertEquals(List.of("B|RIVER CLINIC|12 MAIN STREET\nSPRINGFIELD\nIL\n62701\n|1234567893|207Q00000X",
                "P|null|PO BOX 100\nSPRINGFIELD\nIL\n62705\n|null|null"), TestSupport.rows("edi837_import",
                "SELECT type, name, address, npi, taxonomy_code FROM app.edi_837_provider ORDER BY type"));
        // The expected rows show a claim_date only for institutional claims, and a pay-to provider
        // only for professional ones. Every claim points to the same billing provider.
        assertEquals(List.of("P|ACC1001|150.50|null|2024-01-10 00:00:00|RIVER CLINIC|t",
                "P|ACC1002|80.25|null|2024-01-12 00:00:00|RIVER CLINIC|t",
                "I|INST2001|12345.67|2024-01-05 00:00:00|2024-01-05 00:00:00|RIVER CLINIC|f",
                "I|INST2002|300.50|2024-01-08 00:00:00|2024-01-08 00:00:00|RIVER CLINIC|f"),
                TestSupport.rows("edi837_import", CLAIMS));
    }

    @Test
    void an835JobAndAn837JobImportTheFilesOfTheirOwnInboxes(@TempDir Path dir) throws Exception {
        createDatabase("edi837_both");
        // Both jobs use one database. Each imports only its own inbox, as the file list and the 2
        // + 2 claim counts show.
        Path job835 = job(dir, "edi837_both", "835");
        Path job837 = job(dir, "edi837_both", "837");
        Files.copy(EDI.resolve("remit.835"), dir.resolve("835-inbox/remit.835"));
        Files.copy(EDI.resolve("claims-p.837"), dir.resolve("837-inbox/claims-p.837"));

        TestSupport.runJob(job835);
        TestSupport.runJob(job837);

        // The 835 file is recorded with NULL delimiters, while the 837 file keeps its own.
        assertEquals(List.of("claims-p.837|837|~|>|f", "remit.835|835|null|f"), TestSupport.rows("edi837_both",
                "SELECT original_filename, edi_type, delimiters, invalid FROM app.edi_file ORDER BY original_filename"));
        assertEquals(2, TestSupport.rows("edi837_both", CLAIMS).size());
        assertEquals(2, TestSupport.rows("edi837_both", "SELECT id FROM app.edi_835_claim").size());
    }

    @Test
    void aTimeWithSecondsAndASubscriberWithoutClaims(@TempDir Path dir) throws Exception {
        createDatabase("edi837_seconds");
        Path job = job(dir, "edi837_seconds", "837");
        // The time becomes six digits with seconds, and a subscriber loop with no claims is added
        // before SE, whose segment count rises from 32 to 36 for the four added segments.
        Files.writeString(dir.resolve("837-inbox/claims-p.837"), Files.readString(EDI.resolve("claims-p.837"))
                .replace("|20240115|1230|CH~", "|20240115|093045|CH~")
                .replace("SE|32|0001~", "HL|3|1|22|0~\nSBR|S|18|GRP124||||||CI~\nNM1|IL|1|ROE|JANE||||MI|JR123456~\n"
                        + "NM1|PR|2|KEY INSURANCE|||||PI|999996666~\nSE|36|0001~"));

        TestSupport.runJob(job);

        // The expected submit time is 09:30:00, so the seconds are not kept. The file stays valid,
        // and the extra subscriber adds no claim.
        assertEquals(List.of("2024-01-15 09:30:00|f|null"), TestSupport.rows("edi837_seconds",
                "SELECT submit_date, invalid, error_msg FROM app.edi_837_transaction"));
        assertEquals(List.of("ACC1001", "ACC1002"), TestSupport.rows("edi837_seconds",
                "SELECT claim_id FROM app.edi_837_claim ORDER BY claim_id"));
    }
}
