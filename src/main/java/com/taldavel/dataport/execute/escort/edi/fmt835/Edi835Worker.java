/*
 * Stores parsed 835 remittance data through named prepared statements that the constructor loads
 * from a properties resource into the shared EdiDbWorker's statement store. The write path runs in
 * order: insert835FileData records the file's 835 row and puts the generated id on the file's type
 * object, loadTransaction inserts each transaction header and sets its id, and loadClaims inserts
 * claims that carry that transaction id. Cleanup runs the other way: cleanDataForFile works on one
 * file and truncateClaimData on all data, each copying detached claims before deleting claims and
 * then transactions. Any SQLException is logged with the statement's SQL and rethrown, except in
 * getEdiFile.
 */
package com.taldavel.dataport.execute.escort.edi.fmt835;

import com.taldavel.dataport.Database;
import com.taldavel.dataport.execute.escort.edi.EdiDbWorker;
import com.taldavel.dataport.execute.escort.edi.EdiFile;

import escort.server.config.account.AccountValidationResult;
import escort.server.edi.edi835.EdiFile835Transaction;
import escort.server.edi.edi835.model.Claim;
import escort.server.edi.edi835.model.ClaimSrvcGroup;
import escort.server.edi.edi835.model.Transaction;
import escort.server.properties.PropertyManager;
import escort.server.util.serializer.EscortSerializer;
import escort.server.util.serializer.impl.EscortJsonSerializer;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DB worker for 835 format
 * 
 */
public class Edi835Worker {
	
	/**
	 * SQLSTATE that loadClaims checks to spot a unique-key violation; that case is logged as a
	 * warning rather than as severe, and is still rethrown.
	 */
	private static final String UNIQUE_VIOLATION_ERROR = "23505";
	private final Logger logger = Logger.getLogger(this.getClass().getName());

	private final EscortSerializer serializer;
	private final EdiDbWorker dbWorker;
	private final Edi835PayerDbWorker payerDbWorker;

	public Edi835Worker(Database database) throws Exception {
		dbWorker = new EdiDbWorker(database);
		// The SQL text is registered before any statement is fetched, so every statement name used
		// below must be a key in this resource, which is read relative to this class.
		dbWorker.getPrepStmntsController().addToStorage(PropertyManager.loadFromResource("worker-sql-stmnts.properties", this.getClass()));
		payerDbWorker = new Edi835PayerDbWorker(dbWorker);
		serializer = new EscortJsonSerializer();
	}
 
 
	public EdiDbWorker getDbWorker() {
		return dbWorker;
	}
	
	/**
	 * Binds the edi file id and delimiters, and reads the new 835 row id from the first result row
	 * into the file's type object; later calls such as updateFile835Data and storeDetachedClaims
	 * use that id. Returns the log message.
	 */
	public String insert835FileData(EdiFile ediFile) throws SQLException {
		try {
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("insert835FileData");
			
			ps.setInt(1, ediFile.getEdiFileId());
			ps.setString(2, ediFile.getDelimiters());

			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					Integer id = rs.getInt(1);
					ediFile.getEdiTypeFile().setId(id);
				} else {
					// A query that returns no row counts as a failed insert.
					throw new RuntimeException("Unable to insert edi 835 file data!  edi file id = " + ediFile.getEdiFileId());
				}
			}
			// The count is fixed at 1 because only the first result row is read.
			String msg = "Inserted " + 1 + " record(s) into app.edi_835_file(id=" + ediFile.getEdiTypeFile().getId() + ")";
			logger.finest(msg);
			return msg;
		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("insert835FileData") + "]; Error: "
					+ e.getMessage());
			throw e;
		}
	}

	/**
	 * Stores File835Transaction (header only) record 
	 * 
	 * @param eft
	 *            transaction to store; its id is set from the inserted record
	 * @throws Exception 
	 */
	public void loadTransaction(EdiFile835Transaction eft) throws Exception {
		// Running parameter index: each bind increments it, so the order of the set calls must
		// match the placeholder order in the SQL.
		int i = 1;
		try {
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("loadTransaction");
			ps.setInt(i++, eft.getEdi835FileId());
			ps.setString(i++, serializer.serializeObject(eft));
			boolean hasHeader = eft.getHeader() != null;
			// hasFinancial implies hasHeader. If either is missing, the amount, pay date and
			// method bind as NULL and the row is flagged incomplete below.
			boolean hasFinancial = hasHeader && eft.getHeader().getFinancialSummary() != null;
			
			ps.setBigDecimal(i++, hasFinancial? eft.getHeader().getFinancialSummary().getTotalAmnt(): null);
			// With a financial summary present the pay date is dereferenced directly; a null date
			// throws here and goes to the generic catch, which logs it and rethrows.
			ps.setTimestamp(i++, hasFinancial? new Timestamp(eft.getHeader().getFinancialSummary().getPayDate().getTime()): null);
			ps.setString(i++, hasFinancial? eft.getHeader().getFinancialSummary().getPayMethodCode(): null);
			ps.setString(i++, hasHeader? eft.getHeader().getTransactionTraceNum().getRefId(): null);
			ps.setString(i++, hasHeader? eft.buildOrGetPayee().getPayPartyDetails().getName(): null);
			//if there are no payers etc in the database, insert
			Integer payorId = hasHeader? payerDbWorker.checkUpdatePayer(eft.buildOrGetPayer()): null;
			if(logger.isLoggable(Level.FINEST))
				logger.finest("Payer (code="+eft.buildOrGetPayer().getPayPartyDetails().getIdCode()+",name=" + eft.buildOrGetPayer().getPayPartyDetails().getName()+",payor id = "+payorId+"); payee name="+eft.buildOrGetPayee().getPayPartyDetails().getName()+ "id="+eft.getEdi835FileId());
			// setObject with Types.INTEGER lets a null payer id bind as SQL NULL, which setInt
			// cannot do.
			ps.setObject(i++, payorId, Types.INTEGER);
			
			// Incomplete flag, for example true with the text "ERA is incomplete." for a header
			// with no financial summary, and false with a NULL text when both are present.
			ps.setBoolean(i++, (!hasHeader || !hasFinancial));
			ps.setString(i++, ((!hasHeader || !hasFinancial)?"ERA is incomplete.":null));


			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					// The id returned by the insert is the one loadClaims binds as each claim's
					// transaction id, so this call must come first.
					int id = rs.getInt(1);
					eft.setId(id);
				} else {
					String msg = "Unable to insert transaction [" + eft.getHeader().getTransactionTraceNum().getRefId() + "] for file(835) id " + eft.getEdi835FileId()
							+ "; no id returned for the new transaction";
					logger.warning(msg);
					throw new RuntimeException(msg);
				}
			}
			String msg = "Inserted " + 1 + " record(s) into app.edi_835_transaction(id=" + eft.getId() + ")";
			logger.finest(msg);
		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("loadTransaction") + "]; Error: "
					+ e.getMessage());
			throw e;
		} catch (IOException e) {
			logger.severe("Can't serialize a transaction header info: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			logger.severe("Can't store a transaction header info: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Stores list of Edi835 claims.
	 * 
	 * @param transaction
	 *            object
	 * @return number of records created
	 * @throws Exception 
	 */
	public int loadClaims(final Transaction transaction, EdiFile835Transaction eft, int ediFileId) throws Exception {
		// Counts the claims that executed; it is returned only when every claim succeeds.
		int claimsNum = 0;
		Claim claim = null;
		// Describes the claim being processed, so that the SQLException log names the claim that
		// failed.
		String errorMsg = "";
		try {
			// One statement is reused for every claim; all parameters are rebound on each pass and
			// each claim runs its own executeUpdate.
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("loadClaims");
			ListIterator<ClaimSrvcGroup> claimsGrpLI = transaction.getClaimSrvcGroup().listIterator();
			while (claimsGrpLI.hasNext()) {// for each claim group
				ClaimSrvcGroup claimGr = claimsGrpLI.next();
				ListIterator<Claim> claimsLI = claimGr.getClaim().listIterator();
				while (claimsLI.hasNext()) {// for each claim
					// Reset per claim because the parameters are rebound from index 1 for each
					// row.
					int i = 1;
					claim = claimsLI.next();
					ps.setInt(i++, eft.getId());
					ps.setString(i++, claim.getClaimPaymentInfo().getClaimId());

					errorMsg = "File Id = " + eft.getEdi835FileId() + ",Transaction Id = " + eft.getId() + ",Claim Id="
							+ claim.getClaimPaymentInfo().getClaimId() + "; Name(" + claim.getPatient().getLastOrOrgName() + ","
							+ claim.getPatient().getFirstName() + ") Amount=" + claim.getClaimPaymentInfo().getPaymentAmnt();
					
					String account = null;
					String unit = null;
					// The account/unit lookup is keyed by claim id and ediFileId. A null result or
					// one of any length other than two leaves both account and unit null.
					String[] accntData = dbWorker.getAccountUnit(claim.getClaimPaymentInfo().getClaimId(), ediFileId); 
					if(accntData != null && accntData.length == 2){
						AccountValidationResult accountValidationResult = null;
						if (accntData[0] != null) {
							// Validation runs only when the account part is non-null; otherwise
							// the result stays null and the claim is logged as bad.
							accountValidationResult =  dbWorker.getAccountValidator().validate(accntData[0]);
						}
						// Only a valid result supplies the account, and the validator's normalized
						// number is used rather than the raw value. For {"A1", "U1"} with an
						// invalid result, account stays null while unit becomes "U1".
						if(accountValidationResult != null && accountValidationResult.isValid()){
							account = accountValidationResult.getAccountNumber();
						}
						else{
							logger.info("Bad claim id: "+errorMsg);
						}
						unit = accntData[1];
					}
					// Prepends the resolved account and unit so that error logs show what was
					// bound.
					errorMsg = "Account=" + account +", unit="+ unit + "; "+ errorMsg;
					ps.setString(i++, account);
					ps.setString(i++, unit);
					ps.setBigDecimal(i++, claim.getClaimPaymentInfo().getPaymentAmnt());
					ps.setString(i++, claim.getPatient().getLastOrOrgName());
					ps.setString(i++, claim.getPatient().getFirstName());
					ps.setString(i++, serializer.serializeObject(claim));
					// Any failure stops the loop, so claims after the failing one are not inserted
					// by this call.
					int rc = ps.executeUpdate();
					if(logger.isLoggable(Level.FINEST)){
							String msg = "Inserted " + rc + " record(s) into app.edi_835_claim; Claim for acct:" + account +"(" + claim.getPatient().getLastOrOrgName() + "," + claim.getPatient().getFirstName() + ") Amnt=" + claim.getClaimPaymentInfo().getPaymentAmnt();
							logger.finest(msg);
					}
					claimsNum++;
				}
			}
		} catch (SQLException e) {
			String msg = "SQL Error Code=: " + e.getSQLState() + ";" + e.getMessage() + "; Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("loadClaims")
					+ "]; Working on:" + errorMsg; 
			// A unique violation here means the same 835 claim id appears twice in one file.
			if (e.getSQLState().equals(UNIQUE_VIOLATION_ERROR)) {
				msg = "Below error is a result of an illegal duplicate use of the 835 claim id in the same file.\n" + msg;
				logger.warning(msg);
			} else {
				logger.severe(msg);
			}
			throw e;
		} catch (IOException e) {
			logger.severe("Can't serialize a claim: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			logger.severe("Can't save a claim: " + e.getMessage());
			throw e;
		}
		return claimsNum;
	}

	/**
	 * Looks up a stored file by filename and rebuilds an EdiFile from the first matching row; it
	 * returns null when there is none. Unlike the other methods it wraps an SQLException in a
	 * RuntimeException.
	 */
	public EdiFile getEdiFile(String filename) {

		try {
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("getEdiFile");

			ps.setString(1, filename);

			try (ResultSet rs = ps.executeQuery()) {

				if (!rs.next()) {
					return null;
				} else {
					Integer id = rs.getInt("id");
					String origFileName = rs.getString("original_filename");
					// getInt returns 0 when the column is SQL NULL, so a file with no 835 row gets
					// type id 0 rather than null.
					Integer edi835FileTableID = rs.getInt("id_835");
					String delims = rs.getString("delimiters");

					EdiFile ediFile = new EdiFile(origFileName, null, filename);
					ediFile.setEdiFileId(id);
					ediFile.setEdiTypeFile(new Edi835File(edi835FileTableID));
					ediFile.setDelimiters(delims);
					ediFile.setInvalid(rs.getBoolean("invalid"));
					return ediFile;
				}
			}

		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("getEdiFile")
					+ "]; Error: " + e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Binds the file's ICDate as a Timestamp and the 835 row id, so insert835FileData must have
	 * set that id first.
	 */
	public void updateFile835Data(EdiFile ediFile) throws SQLException {
		try {
			int i = 1;
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("updateFile835Data");
			ps.setTimestamp(i++, new Timestamp(ediFile.getICDate().getTimeInMillis()));
			// The last parameter uses i without incrementing it.
			ps.setInt(i, ediFile.getEdiTypeFile().getId());

			ps.executeUpdate();
			String msg = "Updated " + 1 + " record(s) in app.edi_835_file(id=" + ediFile.getEdiTypeFile().getId() + ")";
			logger.finest(msg);
		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("updateFile835Data") + "]; Error: "
					+ e.getMessage());
			throw e;
		}
	}

	/**
	 * The order matters: detached claims must be copied before the claim table is truncated, and
	 * claims go before transactions, which in turn go before the file-data cleanup.
	 */
	public void truncateClaimData() throws SQLException {
		storeAllDetachedClaims();
		truncateClaimTable();
		truncateTransactionTable();
	}

	private void storeAllDetachedClaims() throws SQLException {
		if(logger.isLoggable(Level.FINEST) )
			logger.finest("Storing manually detached claims");
		String sql = null;
		try {
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("storeAllDetachedClaims");

			ps.execute();
			logger.finest("Stored into table csv.edi_835_acct_claim_del");
		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + sql + "]; Error: " + e.getMessage());
			throw e;
		}
	}

	public void truncateClaimTable() throws SQLException {
		if(logger.isLoggable(Level.FINEST) )
			logger.finest("Truncating claim tables");
		String sql = null;
		try {
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("truncateClaimTable");

			ps.execute();
			logger.finest("Truncated table app.edi_835_claim");
		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + sql + "]; Error: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * After the truncate, clears the 835 file data and then the generic edi file data; a failure
	 * in either propagates through the rethrow here.
	 */
	public void truncateTransactionTable() throws SQLException {
		try {
			PreparedStatement psi = dbWorker.getPrepStmntsController().getStatement("truncateTransactionTable");
			psi.execute();
			logger.finest("Truncated table app.edi_835_transaction");
			
			cleanupEdi835FileData();
			dbWorker.cleanupEdiFileData();
		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("truncateTransactionTable") + "]; Error: "
					+ e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Rebinds the delimiters onto the 835 row, found by the type-file id rather than the edi file
	 * id.
	 */
	public void updateEdi835FileDelimiters(EdiFile ediFile) throws SQLException{
		try{
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("updateEdi835FileDelimiters");
			int i=1;
			ps.setString(i++, ediFile.getDelimiters());
			ps.setInt(i, ediFile.getEdiTypeFile().getId());
			
			ps.executeUpdate();
			
			logger.finest("Updated delimiters for a file "+ ediFile.getFileName());
		}catch(SQLException e){
			logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("updateEdi835FileDelimiters") + "]; Error: "
					+ e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Runs a statement with no parameters; it is called only from truncateTransactionTable, after
	 * the transaction table is truncated.
	 */
	private void cleanupEdi835FileData() throws SQLException{
		try{
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("cleanupEdi835FileData");
			ps.executeUpdate();
		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("cleanupEdi835FileData") + "]; Error: "
					+ e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Per-file counterpart of truncateClaimData. Detached claims are saved by the 835 row id,
	 * while the deletes are keyed by the edi file id.
	 */
	public void cleanDataForFile(EdiFile ediFile) throws SQLException {
		storeDetachedClaims(ediFile);
		deleteClaimsForFile(ediFile);
		deleteTransactionsForFile(ediFile);
	}

	private void storeDetachedClaims(EdiFile ediFile) throws SQLException {
		try {
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("storeDetachedClaims");

			ps.setInt(1, ediFile.getEdiTypeFile().getId());
			ps.executeUpdate();
		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("storeDetachedClaims") + "]; Error: "
					+ e.getMessage());
			throw e;
		}
	}

	private void deleteTransactionsForFile(EdiFile ediFile) throws SQLException {
		try {
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("deleteFromTransaction");

			ps.setInt(1, ediFile.getEdiFileId());
			ps.executeUpdate();
		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("deleteFromTransaction") + "]; Error: "
					+ e.getMessage());
			throw e;
		}
	}

	private void deleteClaimsForFile(EdiFile ediFile) throws SQLException {
		try {
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("deleteFromClaims");

			ps.setInt(1, ediFile.getEdiFileId());
			ps.executeUpdate();
		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("deleteFromClaims") + "]; Error: "
					+ e.getMessage());
			throw e;
		}
	}

	/**
	 * id is unboxed by setInt, so it must not be null.
	 */
	public void updateDeletedClaims(Integer id) throws SQLException {
		try {
			PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("updateDeletedClaims");

			ps.setInt(1, id);
			ps.executeUpdate();
		} catch (SQLException e) {
			logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController().getSql("updateDeletedClaims") + "]; Error: "
					+ e.getMessage());
			throw e;
		}
	}
}
