package escort.server.db.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>
 * Iterates over all results of a JDBC {@link Statement}, passing each update count and result set to optional
 * callbacks.</p>
 * <p>
 * Simply:</p>
 * <ul>
 * <li>Instantiate {@link StatementIterator} by passing a JDBC Statement instance</li>
 * <li>Optionally register callbacks: {@link UpdateHandler}, {@link SelectHandler}, {@link ResultSetConsumer}</li>
 * <li>Call one of the {@link #iterate()} or {@link #iterate(String)} methods</li>
 * <li>Optionally get statement counts at any time with getters</li>
 * </ul>
 */
public class StatementIterator {
	private final Statement              statement;
	private SelectHandler                selectHandler;
	private ResultSetConsumer              resultSetConsumer;
	private UpdateHandler                updateHandler;
	private int                          updateStmtCount;
	private int                          selectStmtCount;
	private int                          totalStmtCount;	
	
	public StatementIterator(final Statement statement) {
		this.statement = statement;
	}

	/**
	 * Execute a {@link PreparedStatement}
	 * 
	 * @throws SQLException SQLException thrown to caller
	 */
	public void iterate() throws SQLException{
		// Only valid when the wrapped statement is a PreparedStatement; any other Statement throws
		// ClassCastException here.
		PreparedStatement preparedStatement = (PreparedStatement)statement;
		execute(preparedStatement.execute());		
	}
	
	/**
	 * Execute a {@link Statement}
	 * 
	 * @param sql SQL statement
	 * @throws SQLException SQLException thrown to caller
	 */
	public void iterate(final String sql) throws SQLException {
		execute(statement.execute(sql));
	}
	
	/**
	 * Set a handler callback for each select result
	 * @param selectHandler a {@link SelectHandler} instance
	 * @return itself
	 */
	public StatementIterator with(final SelectHandler selectHandler) {
		this.selectHandler = selectHandler;
		return this;
	}
	
	/**
	 * Set a handler callback for reading a {@link ResultSet}
	 * @param resultSetConsumer a {@link ResultSetConsumer} instance
	 * @return itself
	 */
	public StatementIterator with(final ResultSetConsumer resultSetConsumer) {
		this.resultSetConsumer = resultSetConsumer;
		return this;
	}
	
	/**
	 * Set a handler callback for rows impacted by an update
	 * @param updateConsumer a {@link UpdateHandler} instance
	 * @return itself
	 */
	public StatementIterator with(final UpdateHandler updateConsumer) {
		updateHandler = updateConsumer;
		return this;
	}
	
	public Statement getStatement() { return statement; }
	public int getUpdateStmtCount() { return updateStmtCount; }
	public int getSelectStmtCount() { return selectStmtCount; }
	public int getTotalStmtCount() { return totalStmtCount; }

	// Default way to crank through all the "statements" we got and consume or count them
	private void execute(boolean stmtHasMoreResultsFlag) throws SQLException{
		int processedRowCount;
		while (true) {
			// JDBC execute and getMoreResults return true only when the current result is a
			// ResultSet, so -1 is just a placeholder on that path. Otherwise getUpdateCount gives
			// the row count, or -1 when nothing is left.
			processedRowCount = stmtHasMoreResultsFlag ? -1 : statement.getUpdateCount();
			if (!stmtHasMoreResultsFlag) {
				// This is the only exit. It is reached when the current result is neither a result
				// set nor an update count, meaning every result has been consumed.
				if (processedRowCount <= -1) break;
				
				// its an update statement
				totalStmtCount += 1;
				updateStmtCount += 1;
				if (updateHandler != null)
					updateHandler.handle(this, processedRowCount);
			}
			else {
				// its a select statement
				totalStmtCount += 1;
				selectStmtCount += 1;
				if (selectHandler != null)
					selectHandler.handle(this);
				// The select handler runs before the consumer. The consumer gets the statement's
				// current ResultSet and must finish reading it inside handle, because
				// getMoreResults below closes it.
				if (resultSetConsumer != null)
					resultSetConsumer.handle(this, statement.getResultSet());
			}
			// Moves to the next result and closes the current ResultSet. The counters are never
			// reset, so a second iterate call adds to the earlier totals.
			stmtHasMoreResultsFlag = statement.getMoreResults();
		}
	}
	
	/** Receives statements that impact rows (e.g INSERT, UPDATE, DELETE statements) */
	public interface UpdateHandler {
		void handle(StatementIterator statementIterator, int updateCount) throws SQLException;
	}
	
	/** Receives statements that return a result set (e.g SELECT statements) */
	public interface SelectHandler {
		void handle(StatementIterator statementIterator) throws SQLException;
	}
		
	/** Receives resultsets */
	public interface ResultSetConsumer {
		void handle(StatementIterator statementIterator, ResultSet rs) throws SQLException;
	}
}
