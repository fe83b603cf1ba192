package com.taldavel.dataport.execute.pg;

import com.taldavel.dataport.Database;
import com.taldavel.dataport.ScriptFile;
import com.taldavel.dataport.execute.SqlDataFileAwareExecutor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;

import org.postgresql.copy.CopyManager;
import org.postgresql.core.BaseConnection;

/**
 * 
 * Parameters:
 * <ul>
 * <li>data-file - local path to respective CSV file,</li>
 * <li>sql-pre - SQL statement to execute before CSV processing,</li>
 * <li>sql-post - SQL statement to execute after CSV processing.</li>
 * </ul>
 */
abstract class PgCopyBaseExecutor extends SqlDataFileAwareExecutor {

    /** Parameter name */
    private static final String SQL_PRE = "sql-pre";
    /** Parameter name */
    private static final String SQL_POST = "sql-post";

    /**
     * FIXME This method needs cleanup: write tests around CSV processing,
     * extract methods that deal with logic outside of CopyManager, etc.
     *
     * {@inheritDoc }
     */
    @Override
    public void execute(ScriptFile scriptFile, Database database) {

        // The script content is loaded up front, so an unreadable script file fails before the
        // data file is checked or a connection is used.
        logger.log(Level.INFO, "{0}, {1} {2}", new Object[]{database.code(), getTag(), scriptFile});

        try {
            scriptFile.getContent(); // is this really necessary?!?
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "''{0}'' failed, SQL ({1})", new Object[]{getTag(), scriptFile});
            throw new RuntimeException(ex.getMessage());
        }

        // Get and validate CSV path/file
        String csvFileName = getCustomPathProperty(scriptFile, DATA_FILE_PROPERTY);
        File csvFile = new File(csvFileName);
        // A file rejected by validateFile is skipped with an INFO log and no database work, so
        // nothing is committed or rolled back.
        if (!validateFile(csvFile)) {
            logger.log(
                    Level.INFO, "''{0}'' aborted, data file validation. Skipping {1}",
                    new Object[]{getTag(), Paths.get(csvFileName).getFileName()});
            return;
        }

        // Process bulk import by PostgreSQL
        Connection connection = database.getConnection();

        // -1 is the rollback marker for the finally block. It stays -1 unless COPY returns, and it
        // is reset to -1 if sql-post or commit fails.
        long recordCount = -1;

        try {
            try {
                // Autocommit is off so that sql-pre, COPY and sql-post commit or roll back as one
                // transaction.
                connection.setAutoCommit(false);
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
            // Run pre-import code if any
            runPreSql(scriptFile, connection);

            // Get ready for line-based processing
            String sqlText = getParsedContent(scriptFile);

            try {
                // Run COPY statement
                recordCount = runPgCopy(sqlText, csvFile, scriptFile, connection);
            } catch (SQLException ex) {
                // Cannot continue - executor must abort
                logger.log(Level.SEVERE, "''{0}'' failed, failed to execute SQL: {1}",
                        new Object[]{getTag(), sqlText});
                // recordCount is still -1 here, so the finally block rolls back whatever sql-pre
                // did.
                throw new RuntimeException(ex.getMessage());
            } catch (IOException ex) {
                // Stream processing failed, a hint - may be file issue or
                // lower level PostgreSQL API failure
                logger.log(Level.SEVERE, "''{0}'' failed, couldn''t open data file: {1}",
                        new Object[]{getTag(), csvFile});
                throw new RuntimeException(ex.getMessage());
            }
            try {
                // Run post-import code if any
                runPostSql(scriptFile, connection);
                // Commit only after sql-post succeeds. A zero-row COPY (recordCount 0) still
                // commits.
                connection.commit();
            } catch (SQLException | RuntimeException ex) {
                // Reset record count to indicate rollback to finally handler
                recordCount = -1;
                throw new RuntimeException(ex.getMessage());
            }
        } finally {
            try {
                if (recordCount < 0) {
                    connection.rollback();
                    logger.log(Level.INFO, "Rollback issued!");
                }
                // Autocommit is restored to the database default on every path, including after a
                // rollback.
                connection.setAutoCommit(database.isAutocommit());
                logger.log(Level.FINE, "AutoCommit set to {0}", database.isAutocommit());
            } catch (SQLException sqle) {
                logger.log(Level.SEVERE, "''{0}'' failed, failed to {1} transaction",
                        new Object[]{getTag(), recordCount >= 0 ? "commit" : "rollback"});
                throw new RuntimeException(sqle.getMessage());
            }
        }

        logger.log(Level.INFO, "''{0}'', processed {1} records",
                new Object[]{getTag(), recordCount});
    }

    /**
     * Checks if CSV file is valid for further processing. If file should be
     * skipped for any excusable reason, implementing method must return false,
     * and return true otherwise.
     *
     * @param csvFile
     *
     * @return true if execution should continue for a file, false otherwise
     */
    protected boolean validateFile(File csvFile) {
        // The default accepts every file. The export executor keeps it, so its output file does
        // not need to exist beforehand.
        return true;
    }

    protected abstract long runPgCopy(String sqlText, File csvFile, ScriptFile scriptFile, Connection connection) throws IOException, SQLException;

    /**
     * {@inheritDoc }
     */
    @Override
    protected boolean sqlTagMatches(String tag) {
        // Exact, case-sensitive comparison with this executor's tag.
        return getTag().equals(tag);
    }

    /**
     * Returns tag name identifying executor
     *
     * @return
     */
    protected abstract String getTag();

    //<editor-fold defaultstate="collapsed" desc="sql-pre/sql-post implementation">
    /**
     * Runs <code>sql-pre</code> if it's specified for a script file. Note that
     * parameters are <code>unsupported</code> by underlying implementation.
     *
     * @param scriptFile script file that may contain <code>sql-pre</code>
     * statement to execute
     *
     * @param connection connection to run query over
     */
    protected final void runPreSql(ScriptFile scriptFile, Connection connection) {
        runSql(scriptFile, SQL_PRE, connection);
    }

    /**
     * Runs <code>sql-post</code> if it's specified for a script file. Note that
     * parameters are <code>unsupported</code> by underlying implementation.
     *
     * @param scriptFile script file that may contain <code>sql-post</code>
     * statement to execute
     *
     * @param connection connection to run query over
     */
    protected final void runPostSql(ScriptFile scriptFile, Connection connection) {
        runSql(scriptFile, SQL_POST, connection);
    }

    protected final void runSql(ScriptFile scriptFile, String property, Connection connection) {

        // With a null default, an absent property runs nothing.
        String sql = getCustomProperty(scriptFile, property, null);

        if (sql != null) {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                statement.execute();
                // Drains every result of a multi-statement property so that all of them have run
                // before returning. JDBC signals the end with getMoreResults false and update
                // count -1.
                while (statement.getMoreResults() || statement.getUpdateCount() != -1) {
                }
            } catch (SQLException ex) {
                logger.log(
                        Level.SEVERE,
                        "''{0}'' failed, couldn''t execute ''{1}'': ''{2}''",
                        new Object[]{getTag(), property, sql});
                throw new RuntimeException(ex.getMessage());
            }
        }
    }
    //</editor-fold>

    /**
     * Creates Postgres CopyManager.
     *
     * @param connection
     *
     * @return PostgreSQL Copy Manager
     */
    protected CopyManager buildCopyManager(Connection connection) {
        try {
            // The cast requires a PostgreSQL driver connection. Any other Connection fails with
            // ClassCastException, which the SQLException handler does not catch. Autocommit is
            // switched off again here as well.
            CopyManager postgresCopyManager = new CopyManager((BaseConnection) connection);
            connection.setAutoCommit(false);
            return postgresCopyManager;
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "''{0}'' failed, couldn''t instantiate PostgreSQL Copy Manager",
                    new Object[]{getTag()});
            throw new RuntimeException(ex.getMessage());
        }
    }

}
