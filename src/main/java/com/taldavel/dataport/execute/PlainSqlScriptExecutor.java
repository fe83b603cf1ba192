package com.taldavel.dataport.execute;

import com.taldavel.csv.Config;
import com.taldavel.csv.CsvWriter;
import com.taldavel.csv.aux.ResultSetDataSupplier;
import com.taldavel.dataport.Database;
import com.taldavel.dataport.ScriptFile;
import com.taldavel.dataport.Util;

import escort.server.db.util.StatementIterator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Executor for raw SQL scripts.
 * 
 * The statements of the script are run on one connection and committed
 * together, or rolled back when one of them fails.
 */
public class PlainSqlScriptExecutor implements ScriptExecutor {

    /**
     * Matched against the whole path in canHandle, so the path must end in ".sql" in any letter
     * case.
     */
    private static final Pattern SCRIPT_FILENAME_PATTERN = Pattern.compile("(?i)(.*?)\\.sql$");
    private static final String TAG = "sql executor";

    protected final Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Used with find(), so only the end of the path is checked.
     */
    private static final Pattern SQL_PATTERN = Pattern.compile("(?i)\\.sql$");
    private static final String INVOKER_PROPERTY = "invoker";

    /**
     * Custom properties written in the SQL script file, either on their own line:
     * <pre>
     * -- @varName: value text
     * </pre>
     * or in a block comment:
     * <pre>
     * /* @varName: value text *&#47;
     * </pre>
     */
    private static final Pattern CUSTOM_PROPERTY_PATTERN_1_LINE = Pattern.compile("(?m)^\\-\\-\\s+@([^:]+):\\s*(.*?)\\s*$");
    private static final Pattern CUSTOM_PROPERTY_PATTERN_X_LINE = Pattern.compile("(?sm)^\\/\\*\\s+@([^:]+):\\s*(.*?)\\s*\\*\\/");
    /**
     * Cache keys kept in the same map as the properties parsed from the script.
     */
    private static final String PARSED_FILE_CONTENT_PROPERTY = "__parsedContent";
    private static final String PARSED_PROPERTIES_FLAG = "__parsedProperties";
    
    /**
     * Names of flags in one property value, read by isFlagSet.
     */
    protected static final String FLAGS_PROPERTY = "flags";


    /**
     * All statements run on one Statement and end in one commit; any SQLException rolls back and
     * is rethrown.
     */
    @Override
    public void execute(ScriptFile scriptFile, Database database) throws IOException, SQLException {
        logger.log(Level.INFO, "script {0} for {1}", new Object[] { scriptFile, database.code() });

        // Null content, which is not cached, ends the run with FileNotFoundException before any
        // connection is touched.
        String sqlText = getParsedContent(scriptFile);

        if (sqlText == null) {
            logger.log(Level.SEVERE, "SQL file content is missing / other problem: {0}", new Object[] { scriptFile });
            throw new FileNotFoundException(scriptFile.getPath());
        }

        Connection c = database.getConnection();
        try {
            c.setAutoCommit(database.isAutocommit());
            logger.log(Level.FINE, "AutoCommit = {0}", new Object[] { c.getAutoCommit() });

            try (Statement st = c.createStatement()) {

                (new StatementIterator(st)).with((StatementIterator.ResultSetConsumer) (StatementIterator iterator, ResultSet resultSet) -> {
                    logResultSet(resultSet);
                }).with((StatementIterator.UpdateHandler) (StatementIterator iterator, int updateCount) -> {
                    logger.log(Level.INFO, "Affected: {0}", new Object[] { updateCount });
                }).iterate(sqlText);

            } catch (SQLException e) {
                // log SQL statement for debug
                logger.log(Level.SEVERE, "SQL failed, DB {0}, file {1}\n{2}", new Object[] { database.code(), scriptFile, sqlText });
                // Rethrown so the outer handler rolls back.
                throw e;
            }
            // In autocommit mode the commit is sent as SQL by safeCommit, which only logs
            // failures; a failing c.commit() instead reaches the rollback below.
            if (database.isAutocommit()) {
                safeCommit(c);
            }
            else {
                c.commit();
            }
        } catch (SQLException e) {
            // If c.rollback() throws, that exception propagates in place of e.
            if (database.isAutocommit()) {
                safeRollback(c);
            }
            else {
                c.rollback();
            }
            throw e;
        }
    }

    @Override
    public final boolean canHandle(ScriptFile scriptFile) {
        // the file must be .sql
        if (!SQL_PATTERN.matcher(scriptFile.getPath()).find()) {
            // Returned before reading properties, so a non-SQL file is never parsed here.
            return false;
        }

        // Reading a property parses and caches the substituted content on first use.
        String invokerTag = this.getCustomProperty(scriptFile, INVOKER_PROPERTY, null);

        // and must not be assigned to another executor
        return SCRIPT_FILENAME_PATTERN.matcher(scriptFile.getPath()).matches()
                && sqlTagMatches(invokerTag);
    }

    /**
     * Null, empty or exactly "sql executor" accepts the script; a subclass may override this to
     * accept another tag.
     */
    protected boolean sqlTagMatches(String tag) {
        return tag == null || tag.isEmpty() || TAG.equals(tag);
    }

    /**
     * Get custom property from SQL script.
     * <p> Reads properties that are written in SQL script file:
     * <pre>
     * -- @varName: value text
     * </pre>
     * <p> Parsed properties are cached in the custom properties of the script file.
     *
     * @param defaultValue value that will be returned if property is not
     * present in SQL script
     * @return custom property or default value if property does not exist
     */
    public final String getCustomProperty(ScriptFile scriptFile, String propertyName, String defaultValue) {

        Map<String, String> customProperties = ensureFileParsedProperties(scriptFile);

        // An absent property gives defaultValue; a repeated one gives all values joined by
        // newlines.
        String propertyValue = customProperties.get(propertyName);
        // return parsed property if existing,
        // or provide default value as is.
        return propertyValue != null ? propertyValue : defaultValue;
    }

    /**
     * The substituted content is computed once per script file and kept under
     * PARSED_FILE_CONTENT_PROPERTY.
     */
    protected String getParsedContent(ScriptFile scriptFile) {
        Map<String, String> customProperties = scriptFile.getCustomProperties();

        String parsedContent = customProperties.computeIfAbsent(PARSED_FILE_CONTENT_PROPERTY, (String t) -> {
            try {
                return scriptFile.updateContentSubstitutes();
            } catch (IOException e) {
                // The IOException leaves as unchecked, because the mapping function cannot throw
                // checked exceptions.
                throw Util.untrace(new RuntimeException(e.getMessage(), e));
            }
        });

        return parsedContent;
    }

    private Map<String, String> ensureFileParsedProperties(ScriptFile scriptFile) {

        Map<String, String> customProperties = scriptFile.getCustomProperties();

        if (!customProperties.containsKey(PARSED_PROPERTIES_FLAG)) {
            // cache mechanism. When file is parsed, flag PARSED_PROPERTIES_FLAG is set,
            // so file is parsed only once

            String parsedContent = getParsedContent(scriptFile);

            // Null content still sets the flag below, so parsing is not attempted again.
            if (parsedContent != null) {
                Matcher customPropertyMatcher = CUSTOM_PROPERTY_PATTERN_1_LINE.matcher(parsedContent);

                // Find all the single line custom properties in source SQL and save them to
                // custom properties
                while (customPropertyMatcher.find()) {
                    // Repeated properties are appended on a new line
                    String key = customPropertyMatcher.group(1);
                    String value = customPropertyMatcher.group(2);
                    // For example "-- @flags: a" then "-- @flags: b" gives "a\nb"; line properties
                    // are merged before block ones.
                    customProperties.merge(key, value, (String t, String u) -> t + "\n" + u);
                }

                // Find all the block comment custom properties in source SQL and save them to
                // custom properties
                customPropertyMatcher = CUSTOM_PROPERTY_PATTERN_X_LINE.matcher(parsedContent);
                while (customPropertyMatcher.find()) {
                    // Repeated properties are appended on a new line
                    String key = customPropertyMatcher.group(1);
                    String value = customPropertyMatcher.group(2);
                    customProperties.merge(key, value, (String t, String u) -> t + "\n" + u);
                }
            }
            // this should be done even when there is no content
            customProperties.put(PARSED_PROPERTIES_FLAG, "1");
        }
        return customProperties;
    }

    /**
     * Attempt to commit, but don't worry if it fails.
     * 
     * @param connection
     */
    public final void safeCommit(Connection connection) {
        // Only PostgreSQL and Microsoft servers are handled; another product, or failing metadata,
        // throws RuntimeException instead of being logged.
        String dbProductName;
        try {
            dbProductName = connection.getMetaData().getDatabaseProductName().toLowerCase();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        String commitSql = null;
        // The message level is lowered to ERROR for the COMMIT and set back to NOTICE after it.
        if (dbProductName.contains("postgresql")) {
            commitSql = "SET client_min_messages TO ERROR; COMMIT; SET client_min_messages TO NOTICE;";
        }
        else {
            if (dbProductName.contains("microsoft")) {
                commitSql = "COMMIT TRANSACTION;";
            }
            else {
                // not implemented.
                throw new RuntimeException("Unknown server type: " + dbProductName);
            }
        }

        // A failing commit is only logged, so execute returns normally.
        try (CallableStatement statement = connection.prepareCall(commitSql)) {
            statement.execute();
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Safe Commit wasn't successfull: {0}\n{1}", new Object[] { commitSql, e.getMessage() });
        }
    }

    /**
     * Attempt to rollback provided Connection, but don't worry if it fails.
     * 
     * @param connection
     */
    public final void safeRollback(Connection connection) {
        String dbProductName;
        try {
            dbProductName = connection.getMetaData().getDatabaseProductName().toLowerCase();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        List<String> rollbackSqls = new ArrayList<>(4);

        if (dbProductName.contains("postgresql")) {
            rollbackSqls.add("ROLLBACK;");
            // restore the message level lowered by safeCommit
            rollbackSqls.add("SET client_min_messages TO NOTICE;");
        }
        else {
            if (dbProductName.contains("microsoft")) {
                rollbackSqls.add("ROLLBACK TRANSACTION;");
            }
            else {
                // not implemented.
                throw new RuntimeException("Unknown server type: " + dbProductName);
            }
        }

        // Each statement runs on its own, so a failing ROLLBACK still lets the NOTICE reset run.
        for (String rollbackSql : rollbackSqls) {
            try (CallableStatement statement = connection.prepareCall(rollbackSql)) {
                statement.execute();
            } catch (SQLException e) {
                logger.log(Level.WARNING, "Safe Rollback had issues. SQL: {0}\n{1}",
                        new Object[] { rollbackSql, e.getMessage() });
            }
        }

    }

    /**
     * flagName goes into the regex as is; with \b, flags "dry-run x" match flag "dry" but "dryrun"
     * does not.
     */
    public final boolean isFlagSet(ScriptFile scriptFile, String flagName) {
        String flags = getCustomProperty(scriptFile, FLAGS_PROPERTY, "");

        return Pattern.compile("\\b" + flagName + "\\b").matcher(flags).find();
    }

    protected void logResultSet(ResultSet exportDataResultSet) throws SQLException {
        // Statements such as updates may produce a result with no columns.
        if (exportDataResultSet.getMetaData().getColumnCount() == 0) {
            // nothing to show if no columns to return.
            return;
        }
        
        // log at most the first 10 rows
        ResultSetDataSupplier dataSupplier = new ResultSetDataSupplier(exportDataResultSet) {
            @Override
            public Object[] nextRow() throws IOException {
                return getRowCount() < 10 ? super.nextRow() : null;
            }
        };

        Config csvConfig = Config.builder().withHasHeader(false).build();
        StringBuilder resultBuilder = new StringBuilder(1000);

        CsvWriter csvWriter = new CsvWriter(csvConfig);

        try {
            csvWriter.write(resultBuilder, dataSupplier);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // we don't want an empty line in logs.
        String logText = resultBuilder.toString().replaceFirst("[\\s\n\r]+\\z", "");
        // Trailing whitespace is removed, and an empty result logs nothing.
        if (!logText.isEmpty()) {
            logger.log(Level.INFO, logText);
        }
    }

}
