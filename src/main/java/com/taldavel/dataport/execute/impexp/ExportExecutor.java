/*
 * Runs a script's SQL query against a database and either writes the first result set to a CSV
 * data file or, when the updateEnvironment flag is set, loads its key/value rows into the shared
 * executor environment variables. execute reads the parsed SQL and flags, runs the statement in a
 * transaction with auto-commit switched off, then hands the result set to exportResultSet or
 * updateEnvironmentProperties. Subclasses can change each row before it is written by overriding
 * preProcessRecord, which the row supplier calls for every row it reads.
 */
package com.taldavel.dataport.execute.impexp;

import com.taldavel.csv.Config;
import com.taldavel.csv.CsvWriter;
import com.taldavel.csv.aux.ResultSetDataSupplier;
import com.taldavel.csv.converters.BooleanConverter;
import com.taldavel.dataport.Database;
import com.taldavel.dataport.ScriptFile;
import com.taldavel.dataport.execute.ExecutorEnvironment;
import com.taldavel.dataport.execute.ScriptExecutorRegistry;
import com.taldavel.dataport.execute.SqlDataFileAwareExecutor;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.logging.Level;

/**
 * Export execution.
 */
public class ExportExecutor extends SqlDataFileAwareExecutor {
    private static final String TAG = "export";
    private static final String SKIP_EMPTY_FLAG = "skipEmpty";
    private static final String UPDATE_ENVIRONMENT_FLAG = "updateEnvironment";
    /**
     * Environment variable name that turns on empty-skipping for every export, on top of the
     * per-script flag.
     */
    private static final String SKIP_EMPTY_GLOBAL_FLAG = "export.skipEmpty";

    static {
        // Registers one shared instance with the registry when the class is loaded.
        ScriptExecutorRegistry.getInstance().registerExecutor(new ExportExecutor());
    }

    @Override
    protected boolean sqlTagMatches(String tag) {
        // Returns true only for the exact tag "export".
        return TAG.equals(tag);
    }

    @Override
    public void execute(final ScriptFile scriptFile, final Database database) throws IOException, SQLException {
        logger.log(Level.INFO, "{0}, exporting {1}", new Object[]{database.code(), scriptFile});
        final String sqlText = getParsedContent(scriptFile);
        if (sqlText == null) {
            logger.log(Level.SEVERE, "SQL file content is missing / other problem: {0}", new Object[]{scriptFile});
            throw new FileNotFoundException(scriptFile.getPath());
        }

        final String csvFile = getCustomPathProperty(scriptFile, DATA_FILE_PROPERTY);
        boolean skipEmpty = isFlagSet(scriptFile, SKIP_EMPTY_FLAG);
        boolean updateEnvironment = isFlagSet(scriptFile, UPDATE_ENVIRONMENT_FLAG);
        final String skipEmptyGlobal = ExecutorEnvironment.getInstance().getVariables().getOrDefault(SKIP_EMPTY_GLOBAL_FLAG, "false");
        // Skipping empty results is on if either the script flag or the global variable is set;
        // e.g. flag unset and variable "true" gives true, while a missing variable defaults to
        // "false" and leaves the flag as it was.
        skipEmpty |= (Boolean) BooleanConverter.parseBoolean(skipEmptyGlobal);

        final Connection connection = database.getConnection();
        Boolean autoCommit = null;
        try {
            autoCommit = connection.getAutoCommit();
            // Auto-commit is turned off only if it was on, so the finally block restores it only
            // in that case.
            if (autoCommit) connection.setAutoCommit(false);
            // Stays -1 when the result set goes to the environment instead of a file.
            long recordCount = -1;
            try (Statement statement = connection.createStatement()) {
                statement.setFetchSize(10000);
                statement.execute(sqlText);
                // skip update counts until the first result set
                while (statement.getUpdateCount() >= 0) {
                    statement.getMoreResults();
                }

                try (ResultSet exportDataResultSet = statement.getResultSet()) {
                    if (updateEnvironment) {
                        updateEnvironmentProperties(exportDataResultSet);
                    } else {
                        recordCount = exportResultSet(exportDataResultSet, csvFile, getCsvConfig(scriptFile), skipEmpty);
                        logger.log(Level.INFO, "{0}, exported records: {1}", new Object[]{database.code(), recordCount});
                    }
                }
            } catch (SQLException e) {
                logger.log(Level.SEVERE, "Export failed, CSV export problem: {0}\nCSV file: {1}", new Object[]{scriptFile, csvFile});
                // The SQL failure is logged with the CSV path here and rethrown so the outer
                // handler still rolls back.
                throw e;
            }
            connection.commit();
        } catch (SQLException | IOException e) {
            try {
                // A rollback failure is swallowed so the caller sees the original export error
                // rather than the rollback one.
                connection.rollback();
            } catch (SQLException ignored) {
            }
            throw e;
        } finally {
            if (autoCommit != null && autoCommit) connection.setAutoCommit(autoCommit);
        }
    }

    private void updateEnvironmentProperties(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        // Rows are read as column 1 key and column 2 value; any other column count logs an error
        // and leaves the environment unchanged.
        if (metaData.getColumnCount() != 2) {
            logger.severe("Environment couldn't be updated. Expect the result set to be as ['key', 'value'] pair. Number of columns: " + metaData.getColumnCount());
            return;
        }
        Map<String, String> vars = ExecutorEnvironment.getInstance().getVariables();
        StringBuilder propsLogText = new StringBuilder();
        while (resultSet.next()) {
            String propertyName = resultSet.getString(1);
            String propertyValue = resultSet.getString(2);
            // Rows with a null or empty key or value are skipped; a later row with the same key
            // overwrites the earlier value.
            if (propertyName != null && !propertyName.isEmpty() && propertyValue != null && !propertyValue.isEmpty()) {
                // Only the first 80 characters of each value reach the log, e.g. a 200-character
                // value is logged as its first 80 characters, while the full value is stored.
                propsLogText.append(propertyName).append("=").append(propertyValue, 0, Math.min(80, propertyValue.length())).append("|");
                vars.put(propertyName, propertyValue);
            }
        }
        logger.log(Level.INFO, "Adding environment: {0}", propsLogText);
    }

    protected long exportResultSet(ResultSet exportDataResultSet, String csvFile, Config config, boolean skipEmpty) throws SQLException, IOException {
        // Wraps the supplier so every row passes through preProcessRecord before CsvWriter sees
        // it; the end-of-data null is passed on untouched.
        ResultSetDataSupplier dataSupplier = new ResultSetDataSupplier(exportDataResultSet) {
            @Override
            public Object[] nextRow() throws IOException {
                Object[] values = super.nextRow();
                if (values != null) {
                    preProcessRecord(values);
                }
                return values;
            }
        };
        // Checked before the file is opened, so an empty result with skipEmpty set creates or
        // truncates no file and reports 0 records.
        if (skipEmpty && !dataSupplier.hasNext()) {
            return 0;
        }

        // FileWriter truncates any existing file at this path.
        try (Writer fileWriter = new FileWriter(csvFile);
             Writer bufferedWriter = new BufferedWriter(fileWriter, 8192)) {
            CsvWriter csvWriter = new CsvWriter(config);
            csvWriter.write(bufferedWriter, dataSupplier);
            // The count is read from the supplier after CsvWriter has drained it.
            return dataSupplier.getRowCount();
        }
    }

    /**
     * Hook for subclasses to modify a row's values in place before it is written; the default does
     * nothing.
     */
    protected void preProcessRecord(Object[] csvFieldValues) {
    }
}
