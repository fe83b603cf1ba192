/*
 * Loads a CSV data file into the database by binding each row's values, in column order, to a
 * prepared statement built from the script's SQL and executing it in batches. execute checks that
 * the data file is readable, strips full-line SQL comments, parses rows with the script's CSV
 * settings, and passes each row first to preProcessRecord, which may reject it, then to
 * initializeSqlStatement, which binds it. A Context object carries the file path, the prepared
 * statement and the accepted-row count between execute and these overridable hooks. Checked
 * exceptions are logged and rethrown as RuntimeException, and the transaction is committed, or on
 * any error rolled back, only when auto-commit is off.
 */
package com.taldavel.dataport.execute.impexp;

import com.taldavel.csv.Config;
import com.taldavel.csv.CsvParser;
import com.taldavel.dataport.Database;
import com.taldavel.dataport.ScriptFile;
import com.taldavel.dataport.execute.ScriptExecutorRegistry;
import com.taldavel.dataport.execute.SqlDataFileAwareExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * Slow import with custom processing.
 */
public class ImportExecutor extends SqlDataFileAwareExecutor {
    /**
     * Exact tag this executor answers to in sqlTagMatches.
     */
    private static final String TAG = "slow import";

    static {
        ScriptExecutorRegistry.getInstance().registerExecutor(new ImportExecutor());
    }

    @Override
    protected boolean sqlTagMatches(String tag) {
        return TAG.equals(tag);
    }

    @Override
    public void execute(final ScriptFile scriptFile, final Database database) {
        logger.log(Level.INFO, "{0}, importing {1}", new Object[]{database.code(), scriptFile});
        boolean finished = false;
        final Context context = new Context();
        try {
            // A read failure surfaces here as a logged RuntimeException before the content is
            // parsed.
            scriptFile.getContent();
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Import failed, couldn't read SQL file: {0}", new Object[]{scriptFile});
            throw new RuntimeException(e.getMessage());
        }
        final String sqlText = getParsedContent(scriptFile);

        final String csvFileName = context.setCsvFile(getCustomPathProperty(scriptFile, DATA_FILE_PROPERTY));
        File csvFile = new File(csvFileName);
        // A missing or unreadable data file is only a warning: the import is skipped without
        // touching the connection.
        if (!csvFile.canRead()) {
            logger.log(Level.WARNING, "Import failed, data file missing. Skipping {0}", new Object[]{Paths.get(csvFileName).getFileName()});
            return;
        }

        final Connection connection = database.getConnection();

        try {
            try {
                // Auto-commit follows the database setting, which decides below whether commit and
                // rollback are issued at all.
                connection.setAutoCommit(database.isAutocommit());
                try (FileInputStream fileInputStream = new FileInputStream(csvFile);
                     Reader csvFileReader = new InputStreamReader(fileInputStream)) {
                    Config config = getCsvConfig(scriptFile);
                    config = config.rebuild().withLineSeparator(null).build();
                    try (PreparedStatement statement = connection.prepareStatement(removeComments(sqlText))) {
                        context.setStatement(statement);
                        try (CsvParser.ParsedRowProvider rowProvider = new CsvParser(config).getRowProvider(csvFileReader, null)) {
                            int batchRecordCount = 0;
                            if (config.isHasHeader()) {
                                // Consumes the header row so it is never bound as data.
                                rowProvider.readHeader();
                            }
                            Object[] values = rowProvider.readRow();
                            // readRow returns null at end of input, which ends the loop.
                            while (values != null) {
                                // Rows rejected by preProcessRecord are neither bound, batched nor
                                // counted.
                                if (preProcessRecord(values, context)) {
                                    initializeSqlStatement(values, context);
                                    statement.addBatch();
                                    batchRecordCount++;
                                    // The batch is sent every 100 accepted rows and the counter
                                    // reset; e.g. 250 accepted rows run batches after rows 100 and
                                    // 200, and the last 50 go in the flush after the loop.
                                    if (batchRecordCount % 100 == 0) {
                                        statement.executeBatch();
                                        batchRecordCount = 0;
                                    }
                                    context.incRecordCount();
                                }
                                values = rowProvider.readRow();
                            }
                            if (batchRecordCount > 0) {
                                statement.executeBatch();
                            }
                        } catch (IOException e) {
                            logger.log(Level.SEVERE, "Import failed, couldn't process input file: {0}", new Object[]{scriptFile});
                            throw new RuntimeException(e.getMessage());
                        }
                    } catch (SQLException e) {
                        logger.log(Level.SEVERE, "Import failed, couldn't prepare SQL: {0}", new Object[]{sqlText});
                        throw new RuntimeException(e.getMessage());
                    }
                } catch (FileNotFoundException e) {
                    logger.log(Level.SEVERE, "Import failed, couldn't find input file: {0}", new Object[]{scriptFile});
                    throw new RuntimeException(e.getMessage());
                } catch (IOException e) {
                    logger.log(Level.SEVERE, "Import failed, couldn't find input file: {0}", new Object[]{scriptFile});
                    throw new RuntimeException(e.getMessage());
                }
                // Commit only when auto-commit is off; with auto-commit on, each executed batch
                // has already been committed.
                if (!connection.getAutoCommit())
                    connection.commit();
            } catch (SQLException e) {
                logger.log(Level.SEVERE, "Import failed: {0}", new Object[]{e});
                throw new RuntimeException(e.getMessage());
            }
        } catch (Throwable e) {
            // On any failure, including the RuntimeExceptions thrown above, pending work is rolled
            // back when auto-commit is off; a failing rollback replaces the original error with
            // its own RuntimeException.
            if (!finished) {
                try {
                    if (!connection.getAutoCommit())
                        connection.rollback();
                } catch (SQLException e1) {
                    throw new RuntimeException(e1.getMessage());
                }
            }
            throw e;
        }
        try {
            finished = true;
            if (!finished && !connection.getAutoCommit())
                connection.rollback();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage());
        }
        logger.log(Level.INFO, "Imported {0} records", new Object[]{context.getRecordCount()});
    }

    /**
     * Hook for subclasses: return false to skip a row, or change values in place before they are
     * bound; the default accepts every row.
     */
    protected boolean preProcessRecord(Object[] csvColumns, Context context) {
        return true;
    }

    protected void initializeSqlStatement(Object[] csvColumns, Context context) throws SQLException {
        PreparedStatement statement = context.getStatement();
        // Each CSV column is bound to the parameter at its position plus one, since JDBC
        // parameters start at 1; a 3-column row sets parameters 1 to 3, so the SQL needs a
        // placeholder for each column.
        for (int columnIndex = 0; columnIndex < csvColumns.length; columnIndex++) {
            Object fieldValue = csvColumns[columnIndex];
            if (fieldValue instanceof LocalDateTime) {
                // A LocalDateTime is read as a time in the JVM default zone before becoming a
                // Timestamp.
                fieldValue = Timestamp.from(((LocalDateTime) fieldValue).atZone(ZoneId.systemDefault()).toInstant());
            } else if (fieldValue instanceof Instant) {
                fieldValue = Timestamp.from((Instant) fieldValue);
            }
            statement.setObject(columnIndex + 1, fieldValue);
        }
    }

    /**
     * Matches only lines that begin with "--" at column zero (multiline mode); the match stops at
     * end of line so the line break stays, and indented or trailing comments are left in the SQL.
     */
    private final Pattern lineCommentPattern = Pattern.compile("(?m)^\\-\\-.*?$");

    private String removeComments(String sqlText) {
        return lineCommentPattern.matcher(sqlText).replaceAll("");
    }

    /**
     * Per-import state shared between execute and the hooks; one instance is created for each
     * execute call.
     */
    protected static class Context {
        private String csvFile;
        private PreparedStatement statement;
        private int recordCount = 0;

        public String getCsvFile() {
            return csvFile;
        }

        /**
         * Setters return their argument so execute can assign and use a value in one expression.
         */
        public String setCsvFile(String csvFile) {
            this.csvFile = csvFile;
            return csvFile;
        }

        public PreparedStatement getStatement() {
            return statement;
        }

        public PreparedStatement setStatement(PreparedStatement statement) {
            this.statement = statement;
            return statement;
        }

        public int getRecordCount() {
            return recordCount;
        }

        /**
         * Counts rows that passed preProcessRecord and were added to a batch.
         */
        public int incRecordCount() {
            return ++recordCount;
        }
    }
}
