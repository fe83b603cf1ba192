package com.taldavel.dataport.execute.pg;

import com.taldavel.dataport.ScriptFile;
import com.taldavel.dataport.execute.ScriptExecutorRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Imports data to PostgreSQL from CSV file using COPY FROM STDIN statement.
 *
 * Parameters:
 * <ul>
 * <li><code>data-file</code> - absolute or relative path to a CSV file,</li>
 * <li><code>sql-pre</code> - SQL statement to execute before importing,</li>
 * <li><code>sql-post</code> - SQL statement to execute after importing.</li>
 * </ul>
 *
 */
public class PgCopyImportExecutor extends PgCopyBaseExecutor {

    private static final String TAG = "pg copy import";

    static {
        ScriptExecutorRegistry
                .getInstance()
                .registerExecutor(new PgCopyImportExecutor());
    }

    /**
     * A missing or unreadable CSV file returns false. The base execute then skips the script with
     * an INFO log instead of failing.
     */
    @Override
    protected boolean validateFile(File csvFile) {

        // No CSV file - no import, may be a feature, abort executor
        return csvFile.canRead();
    }

    @Override
    protected long runPgCopy(String sqlText, File csvFile, ScriptFile scriptFile, Connection connection)
            throws IOException, SQLException {

        long recordCount = -1;

        // The file stream is closed whether copyIn returns the row count or throws.
        try (InputStream inputStream = new FileInputStream(csvFile)) {

            recordCount
                    = buildCopyManager(connection).copyIn(sqlText, inputStream);

        }

        return recordCount;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected String getTag() {
        return PgCopyImportExecutor.TAG;
    }

}
