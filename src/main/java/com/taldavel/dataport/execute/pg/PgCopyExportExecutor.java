package com.taldavel.dataport.execute.pg;

import com.taldavel.dataport.ScriptFile;
import com.taldavel.dataport.execute.ScriptExecutorRegistry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Exports query results to a file using PostgreSQL COPY TO STDOUT.
 *
 * Parameters:
 * <ul>
 * <li><code>sql-pre</code> - SQL statement to execute before exporting,</li>
 * <li><code>sql-post</code> - SQL statement to execute after exporting,</li>
 * </ul>
 *
 */
public class PgCopyExportExecutor extends PgCopyBaseExecutor {

    private static final String TAG = "pg copy export";

    /** Script property: skip creation file if it would remain empty. */
    private static final String SKIP_EMPTY_FLAG = "skipEmpty";

    static {
        ScriptExecutorRegistry
                .getInstance()
                .registerExecutor(new PgCopyExportExecutor());
    }

    @Override
    protected long runPgCopy(String sqlText, File csvFile, ScriptFile scriptFile, Connection connection)
            throws IOException, SQLException {

        long recordCount = -1;

        // The temp file sits next to the target so the final move stays within one directory. For
        // example, /data/out.csv is first written as /data/out.csv~PgCopyExportExecutor.
        final String tempFileName = csvFile.getAbsolutePath() + "~" + PgCopyExportExecutor.class.getSimpleName();
        final File tempFile = new File(tempFileName);

        try (
                OutputStream fileStream = new FileOutputStream(tempFile);
                OutputStream out = new BufferedOutputStream(fileStream, 15)) {

            recordCount = buildCopyManager(connection).copyOut(sqlText, out);

        } finally {
            if (tempFile.exists()) {

                // && binds tighter than ||. The temp file is dropped when a zero-row export has
                // skipEmpty set, or when copyOut never returned and the count is still -1.
                if (recordCount == 0 && isFlagSet(scriptFile, SKIP_EMPTY_FLAG)
                        || (recordCount == -1)) { // nothing happened - error, rollback issued
                    tempFile.delete();

                } else {
                    // ATOMIC_MOVE means readers of the target never see a partly written file.
                    Files.move(tempFile.toPath(), csvFile.toPath(), StandardCopyOption.ATOMIC_MOVE);
                }
            }
        }

        return recordCount;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected String getTag() {
        return PgCopyExportExecutor.TAG;
    }

}
