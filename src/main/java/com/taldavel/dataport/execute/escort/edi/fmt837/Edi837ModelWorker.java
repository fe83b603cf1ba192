/*
 * Loads one parsed 837 file into the database through a single Edi837Worker and its database
 * helper, which every method shares. walkInterchanges takes the "ics" bean from the Smooks result
 * and attaches its first interchange to the file. It then walks each group and transaction in
 * order, loading the transaction, then its billing providers, then their subscribers' claims.
 * Errors while loading providers or claims are recorded on the transaction rather than ending the
 * walk. walkInterchanges needs the file's type object to exist, and loadFileInfo creates it when
 * it is absent.
 */
package com.taldavel.dataport.execute.escort.edi.fmt837;

import com.taldavel.dataport.Database;
import com.taldavel.dataport.execute.escort.edi.EdiFile;
import com.taldavel.dataport.execute.escort.edi.EdiModelWorker;

import escort.server.edi.edi837.model.Group;
import escort.server.edi.edi837.model.Ics;
import escort.server.edi.edi837.model.Interchange;
import escort.server.edi.edi837.model.Transaction;

import java.sql.SQLException;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.milyn.payload.JavaResult;

public class Edi837ModelWorker implements EdiModelWorker {
	private final Logger logger = Logger.getLogger(getClass().getName());
	private final Edi837Worker worker;

	public Edi837ModelWorker(Database database) throws Exception {
		super();
		this.worker = new Edi837Worker(database);
	}

	@Override
	public void loadFileInfo(EdiFile ediFile, String envVars) throws Exception {
		// Creating the type object here gives walkInterchanges a holder for the interchange; an
		// existing one is kept as is.
		if(ediFile.getEdiTypeFile() == null) {
			ediFile.setEdiTypeFile(new Edi837File());
		}
		worker.getDbWorker().loadFileInfo(ediFile, envVars);
		
		worker.updateDelimiters(ediFile);		
	}

	@Override
	public EdiFile getEdiFile(String fileName) {
		return worker.getEdiFile(fileName);
	}

	@Override
	public void updateEdiFile(EdiFile ediFile) throws SQLException {
		worker.updateDelimiters(ediFile);
	}

	@Override
	public void rollback() throws SQLException {
		worker.getDbWorker().rollback();
	}

	@Override
	public void commit() throws SQLException {
		worker.getDbWorker().commit();
	}

	@Override
	public List<EdiFile> checkEntryExist(String checksum, String ediType) {
		return worker.getDbWorker().checkEntryExist(checksum, ediType);
	}

	@Override
	public void truncateClaimData() throws SQLException {
		worker.truncateClaimData();
	}

	@Override
	public void finish() throws SQLException {
		worker.getDbWorker().finish();
	}

	@Override
	public void updateFileValidInfo(EdiFile ediFile, boolean isInvalid) throws SQLException {
		// An invalid file first has its uncommitted work rolled back, so the commit below stores
		// only the file-info update. A valid file also gets its delimiters written before that
		// single commit.
		if(isInvalid) { this.rollback(); };
		worker.getDbWorker().updateFileInfo(ediFile, isInvalid);
		if(!isInvalid) { worker.updateDelimiters(ediFile); };
		this.commit();
	}

	private int walkTransactions(EdiFile ediFile) throws Exception {
		Interchange ic = (Interchange) ediFile.getEdiTypeFile().getInterchange();
		if(logger.isLoggable(Level.FINEST)) { logger.finest("Started walking transactions in Interchange " 
				+ ic.getInterchangeStart().getInterchangeCntrlNum()); 
		}
		//WALK GROUPS   & TRANSACTIONS
		List<Group> groups =  ic.getGroup();	ListIterator<Group> grpLI = groups.listIterator();
		// trnCnt starts at 1, so it is the 1-based sequence number passed to loadTransaction, and
		// the method returns trnCnt - 1. For example, two groups holding 2 and 3 transactions get
		// sequences 1 to 5 and return 5.
		int trnCnt = 1;	//TRANSACTION counter
		while(grpLI.hasNext()) {
			Group grp = grpLI.next();	ListIterator<Transaction> transactionsLI = grp.getTransaction().listIterator();
			if(logger.isLoggable(Level.FINEST)){ logger.finest("Entering Group " + grp.getGroupStart().getGrpCntrlNum());}
			while(transactionsLI.hasNext()) {
				Transaction tr = transactionsLI.next();
				if(logger.isLoggable(Level.FINEST)) { logger
						.finest(trnCnt + " Transaction " + tr.getTransactionStart().getSetControlNum()
								+ " is started");}
				// The returned id links this transaction's provider and claim rows, and any
				// recorded error, to it.
				Integer trnId = worker.loadTransaction(tr, ediFile, trnCnt);
				walkProvider(tr, trnId, ediFile);
				trnCnt++;
				if(logger.isLoggable(Level.FINEST)) { logger
						.finest(trnCnt + " Transaction " + tr.getTransactionStart().getSetControlNum()
						+ " is finished");}
			}
		}

		if(logger.isLoggable(Level.FINEST)) { logger
				.finest("Finished Transactions in Interchange " + ic.getInterchangeStart().getInterchangeCntrlNum()
				+ " which had " + (trnCnt - 1) + " transactions;");}
		return trnCnt - 1;
	}

	private void walkProvider(Transaction tr, Integer trnId, EdiFile ediFile) {
		// Exceptions are caught at two levels: per billing provider and per subscriber. Each one
		// is stored through updateTransaction with its message and the transaction id, so one
		// failing subscriber does not stop the rest and no exception leaves this method.
		tr.getBillingProvider().forEach( bp -> {
			try {
				// The character-keyed provider ids are loaded once per billing provider and reused
				// for each of its subscribers.
				Map<Character,Integer> provIds = worker.loadProvider(bp);
				bp.getSubscriber().forEach( subscriber -> {
					try {
						worker.loadClaims(provIds, subscriber, trnId, ediFile);
					} catch (Exception e) {
						worker.updateTransaction(true, e.getMessage(),trnId);
					}
				});
			} catch (Exception e) {
				worker.updateTransaction(true, e.getMessage(),trnId);
			}
		});
		}
		
	@Override
	public int walkInterchanges(JavaResult smooksResult, EdiFile ediFile)throws Exception {
		//IC & TRANSACTIONS  Cursor from Smooks for Interchange; only the first IC is processed.
		Ics ics=(Ics) smooksResult.getBean("ics");
		List<Interchange> interchnages = ics.getInterchange();
		// Only the first interchange is used; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		Interchange interchange = interchnages.get(0);
		String icCntlNum = interchange.getInterchangeStart().getInterchangeCntrlNum();
		// Attaching the interchange also merges its start date and time, so the transaction walk
		// sees the combined timestamp.
		ediFile.getEdiTypeFile().setInterchange(interchange);
		
		if(logger.isLoggable(Level.FINEST)) { logger
				.finest("Interchange methods for ic " + icCntlNum + " started");
		}
		return walkTransactions(ediFile);
	}
	
	@Override
	public void close() throws Exception {
		// Closing only calls finish on the database helper.
		this.finish();		
	}

	@Override
	public void updateDeletedClaims(Integer edi_type_file_id) throws SQLException {
	}

	@Override
	public void cleanFileData(EdiFile ediFile) throws SQLException {
		worker.cleanDataForFile(ediFile);
	}

	@Override
	public List<String> getErrorFileNames(String ediFormat) throws SQLException {
		return worker.getDbWorker().getErrorFiles(ediFormat);
	}

	@Override
	public String readDelimeters(String filename) {
		return worker.getDbWorker().getDelimeters(filename);
	}

}
