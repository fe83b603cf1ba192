/*
 * Holds one JDBC connection, taken from a Database with auto-commit switched off, and runs named
 * SQL statements on it to record incoming EDI files and to read account, delimiter and error-file
 * data. The SQL text comes from a properties resource held by the inner PrepStmntsController. The
 * controller prepares each key once on first use and then reuses the cached statement. Each data
 * method fetches its statement by key and binds parameters by position; on SQLException it logs
 * the SQL text and rethrows, usually wrapped in a RuntimeException. Writes stay pending until
 * commit or rollback, and finish closes the cached statements.
 */
package com.taldavel.dataport.execute.escort.edi;

import com.taldavel.dataport.Database;

import escort.server.config.account.AccountValidator;
import escort.server.config.account.impl.AccountValidatorRules;
import escort.server.properties.PropertyManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EdiDbWorker {

    /**
     * Settings key bound into the createAccountNumberFormatter query to find the stored account
     * validation rule text.
     */
    private static final String ACCOUNT_VALIDATION_RULES = "account.value.rules";

    private final AccountValidator accountValidator;
    private final PrepStmntsController prepStmntsController;

    private final Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Set once by setConnection from the constructor; the inner controller prepares every
     * statement on this connection, so it must be set before any getStatement call.
     */
    private Connection connection;

    /**
     * The order is required: the connection must exist and the controller must be built before
     * createAccountValidator, because that method runs a query through getPrepStmntsController on
     * this connection.
     */
    public EdiDbWorker(Database database) throws Exception {
        setConnection(database);
        prepStmntsController = new PrepStmntsController();
        accountValidator = createAccountValidator();
    }

    /**
     * Turning auto-commit off makes every statement run through this worker part of one
     * transaction, ended by commit or rollback. On failure the method logs which stage failed and
     * rethrows the original exception unchanged.
     */
    private Connection setConnection(Database database) throws Exception {
        try {
            connection = database.getConnection();
            connection.setAutoCommit(false);
        } catch (Exception e) {
            // A rollback is tried only when a connection exists and auto-commit is already off;
            // its own SQLException is ignored, so the caller sees the first exception.
            if (connection != null && !connection.getAutoCommit()) {
                try {
                    connection.rollback();
                } catch (SQLException e1) {
                    // do nothing
                }
            }

            // A null connection means getConnection itself failed; otherwise the failure came from
            // setAutoCommit on a live connection.
            if (connection == null) {
                logger.log(Level.SEVERE, //
                        "bulk importing failed, connection problems, DB: {0}", //
                        new Object[] { database.code() });
            } else {
                logger.log(Level.SEVERE, //
                        "bulk importing failed, database or input stream problems\nDB: {0}\n",
                        new Object[] { database.code() });

            }
            throw (e);
        }
        return connection;
    }

    public AccountValidator getAccountValidator() {
        return accountValidator;
    }

    public PrepStmntsController getPrepStmntsController() {
        return prepStmntsController;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Closes only the cached prepared statements; it does not commit, roll back or close the
     * connection.
     */
    public void finish() throws SQLException {
        prepStmntsController.closeStatements();
    }

    public void commit() throws SQLException {
        connection.commit();
    }

    /**
     * Rolls back only when auto-commit is off; any SQLException from the rollback is swallowed, so
     * a failed rollback is not reported to the caller.
     */
    public void rollback() throws SQLException {
        if (connection != null && !connection.getAutoCommit()) {
            try {
                connection.rollback();
            } catch (SQLException e) {
                // do nothing
            }
        }
    }

    /**
     * Inner, non-static class, so it prepares statements on the enclosing worker's connection; it
     * maps a key to SQL text and caches one PreparedStatement per key.
     */
    public class PrepStmntsController {
        private final HashMap<String, PreparedStatement> stmnts = new HashMap<>();

        /**
         * SQL text per statement key, loaded from worker-sql-stmnts.properties relative to this
         * class; addToStorage can add or replace entries.
         */
        private final Properties sqlStorage = PropertyManager.loadFromResource("worker-sql-stmnts.properties", this.getClass());

        /**
         * Copies every entry into the SQL store and replaces existing keys. A key that has already
         * been prepared keeps its cached statement, so a replacement only affects keys not yet
         * used.
         */
        public void addToStorage(Properties stmts) {
            stmts.forEach((key, value) -> {

                sqlStorage.put(key.toString(), value != null ? value.toString() : null);
            });
        }

        /**
         * A cached statement comes back with its parameters cleared, so bindings from the previous
         * use do not carry into the next. Otherwise the key's SQL is prepared and cached. A key
         * with no SQL text logs a warning and throws SQLException.
         */
        public PreparedStatement getStatement(String key) throws SQLException {
            PreparedStatement st = stmnts.get(key);
            if (st != null) {
                st.clearParameters();
                return stmnts.get(key);
            } else {
                String sql = sqlStorage.getProperty(key);
                if (sql != null) {
                    PreparedStatement ps = connection.prepareStatement(sql);
                    stmnts.put(key, ps);
                    return ps;

                }
            }
            String errorMsg = "Can not find sql name " + key + "; Please make sure all sql statements  are defined!";
            logger.warning(errorMsg);
            throw new SQLException(errorMsg);
        }

        /**
         * The map is not cleared, so keys used before this call still map to statements that are
         * now closed.
         */
        public void closeStatements() throws SQLException {
            for (PreparedStatement ps : stmnts.values()) {
                if (!ps.isClosed()) {
                    ps.close();
                }
            }
        }

        /**
         * Raw SQL text for a key, used in error logs; null when the key is absent.
         */
        public String getSql(String key) {
            return sqlStorage.getProperty(key);
        }
    }

    /**
     * Binds the file's date, original name, size, checksum, EDI type and the caller's envVars as
     * parameters 1 to 6. It reads an id from the first column of the first result row. The id is
     * stored on the file and turned into its stored file name, which updateFilename writes back to
     * the same row. Everything runs inside the open transaction. Returns a log message naming the
     * id.
     */
    public String loadFileInfo(EdiFile ediFile, String envVars) throws Exception {
        try {
            PreparedStatement ps = getPrepStmntsController().getStatement("loadFileInfo");

            // The file date is held as epoch milliseconds; for example 0 binds as the start of
            // 1970 UTC.
            ps.setTimestamp(1, new Timestamp(ediFile.getOriginalFileDate()));

            ps.setString(2, ediFile.getOrigFileName());
            ps.setLong(3, ediFile.getFileSize());
            ps.setString(4, ediFile.getFileChecksum());
            ps.setString(5, ediFile.getEdiType());
            ps.setString(6, envVars);

            // No row means no id; this is thrown as a RuntimeException, so the generic catch below
            // logs it as a file-info failure and rethrows it.
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    int id = rs.getInt(1);
                    ediFile.setEdiFileId(id);
                    // The stored name is derived from the id by EdiFile's translator, so it must
                    // follow setEdiFileId.
                    ediFile.setFileName(id);
                } else {
                    String msg = "Unable insert data into DB for filename " + ediFile.getOrigFileName() + "; no id returned for the file";
                    logger.warning(msg);
                    throw new RuntimeException(msg);
                }
            } // try

            // Must run after the id and name are set above, because it binds both.
            updateFilename(ediFile);
            String msg = "Inserted 1 record(s) into app.edi_file(id=" + ediFile.getEdiFileId() + ")";
            logger.finest(msg);

            return msg;
        } catch (SQLException e) {
            logger.severe("Can't execute sql command; [" + getPrepStmntsController().getSql("loadFileInfo") + "]; Error: " + e.getMessage());
            throw e;
        } catch (Exception e) {
            logger.severe("Can't load file info: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Parameter 1 is the derived name and parameter 2 the id. An SQLException is logged and
     * rethrown wrapped; loadFileInfo's generic catch then logs it a second time.
     */
    private void updateFilename(EdiFile ediFile) {
        try {
            PreparedStatement ps = getPrepStmntsController().getStatement("updateFilename");
            ps.setString(1, ediFile.getFileName());
            ps.setInt(2, ediFile.getEdiFileId());
            ps.executeUpdate();
            if (logger.isLoggable(Level.FINEST))
                logger.finest("Updated filename (" + ediFile.getFileName() + ") for id=" + ediFile.getEdiFileId());
        } catch (SQLException e) {
            logger.severe("Can't execute sql command; [" + getPrepStmntsController().getSql("updateFilename") + "]; Error: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Parameter 1 is the message and parameter 2 the file id; the counter i advances only between
     * them.
     */
    private void updateFileErrorMsg(EdiFile ediFile, String errMsg) {
        int i = 1;
        try {
            PreparedStatement ps = getPrepStmntsController().getStatement("updateFileErrorMsg");
            ps.setString(i++, errMsg);

            ps.setInt(i, ediFile.getEdiFileId());
            ps.executeUpdate();
            if (logger.isLoggable(Level.FINEST))
                logger.finest("Updated data for  (" + ediFile.getFileName() + ") for id=" + ediFile.getEdiFileId());
        } catch (SQLException e) {
            logger.severe("Can't execute sql command; [" + getPrepStmntsController().getSql("updateFileErrorMsg") + "]; Error: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * update invalid file info
     */
    public void updateFileInfo(EdiFile ediFile, Boolean invalid) {
        // The message is written as a separate statement before the flag. Both run in the open
        // transaction, so neither is visible until commit.
        updateFileErrorMsg(ediFile, ediFile.getErrorMsg());

        int i = 1;
        try {
            PreparedStatement ps = getPrepStmntsController().getStatement("updateEdiFileInfo");
            // invalid must not be null, because setBoolean unboxes it and a null would throw
            // NullPointerException.
            ps.setBoolean(i++, invalid);
            ps.setInt(i, ediFile.getEdiFileId());

            ps.executeUpdate();
            if (logger.isLoggable(Level.FINEST))
                logger.finest("Updated data for  (" + ediFile.getFileName() + ") for id=" + ediFile.getEdiFileId());
        } catch (SQLException e) {
            logger.severe("Can't execute sql[" + getPrepStmntsController().getSql("updateEdiFileInfo") + "] command; Error: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists every stored file row that matches the checksum and EDI type, with its invalid flag;
     * an empty list means no earlier file matched.
     */
    public List<EdiFile> checkEntryExist(String checksum, String ediType) {
        try {
            PreparedStatement ps = getPrepStmntsController().getStatement("checkEntryExist");
            ps.setString(1, checksum);
            ps.setString(2, ediType);
            List<EdiFile> existingFiles = new ArrayList<EdiFile>();

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // getInt returns 0 for SQL NULL, so id is never null here. EdiFile keeps a
                    // non-empty stored filename and derives one from the id only when the filename
                    // is empty.
                    Integer id = rs.getInt("id");
                    String filename = rs.getString("filename");
                    String origFileName = rs.getString("original_filename");
                    EdiFile ediFile = new EdiFile(origFileName, id, filename);
                    ediFile.setInvalid(rs.getBoolean("invalid"));
                    existingFiles.add(ediFile);
                }
            }
            return existingFiles;
        } catch (SQLException e) {
            logger.severe("Can't execute sql command:[" + getPrepStmntsController().getSql("checkEntryExist") + "]; Error: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the edi file data cleanup statement
     * @throws SQLException in case of error
     */
    public void cleanupEdiFileData() throws SQLException {
        // Binds nothing, and any SQLException propagates unwrapped, unlike most methods here.
        PreparedStatement ps = getPrepStmntsController().getStatement("cleanupEdiFileData");
        ps.executeUpdate();
    }

    /**
     * Reads the rule text stored under ACCOUNT_VALIDATION_RULES from the value column of the first
     * row and parses it. With no row, parseRules receives null. A parse error is only logged, and
     * the validator is still returned.
     */
    protected AccountValidator createAccountValidator() {

        String accontValidationSpec = null;
        // Try-with-resources closes this statement after this single use, while the controller's
        // map still holds it under this key.
        try (PreparedStatement ps = getPrepStmntsController().getStatement("createAccountNumberFormatter")) {
            ps.setString(1, ACCOUNT_VALIDATION_RULES);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next())
                    accontValidationSpec = rs.getString("value");
            }
        } catch (SQLException e) {
            logger.severe(
                    "Can't execute sql command:[" + getPrepStmntsController().getSql("createAccountNumberFormatter") + "]; Error: " + e.getMessage());
            throw new RuntimeException(e);
        }

        AccountValidatorRules accountValidatorImpl = AccountValidatorRules.parseRules(accontValidationSpec);
        if (accountValidatorImpl.getRuleParsingError() != null) {
            logger.severe(accountValidatorImpl.getRuleParsingError());
        }

        return accountValidatorImpl;
    }

    /**
     * Binds the claim id and the file id as text; ediFileId must not be null, since toString is
     * called on it. Returns {account, unit}. If several rows match, the last row wins; with no
     * rows both entries are null.
     */
    public String[] getAccountUnit(String claimId, Integer ediFileId) {
        String unit = null;
        String account = null;
        try {
            PreparedStatement ps = getPrepStmntsController().getStatement("getAccountUnit");
            ps.setString(1, claimId);
            ps.setString(2, ediFileId.toString());

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    account = rs.getString("account");
                    unit = rs.getString("unit");

                }
            }

        } catch (SQLException e) {
            logger.severe("Can't execute sql command:[" + getPrepStmntsController().getSql("getAccountUnit") + "], value=" + claimId + "; Error: "
                    + e.getMessage());
            throw new RuntimeException(e);
        }
        return new String[] { account, unit };

    }

    /**
     * Collects the first column of every matching row; the list is empty when nothing matches.
     */
    public List<String> getErrorFiles(String fileType) {
        List<String> filenames = new ArrayList<>();
        try {
            PreparedStatement ps = getPrepStmntsController().getStatement("getErrorFiles");
            ps.setString(1, fileType);

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    filenames.add(rs.getString(1));

                }
            }
            return filenames;

        } catch (SQLException e) {
            logger.severe("Can't execute sql command:[" + getPrepStmntsController().getSql("getErrorFiles") + "], value=" + fileType + "; Error: "
                    + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first column of the last matching row, or null when no row matches.
     */
    public String getDelimeters(String filename) {
        String delimeters = null;
        try {
            PreparedStatement ps = getPrepStmntsController().getStatement("getDelimeters");
            ps.setString(1, filename);

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    delimeters = rs.getString(1);

                }
            }
        } catch (SQLException e) {
            logger.severe("Can't execute sql command:[" + getPrepStmntsController().getSql("getDelimeters") + "]; Error: " + e.getMessage());
            throw new RuntimeException(e);
        }
        return delimeters;

    }

}
