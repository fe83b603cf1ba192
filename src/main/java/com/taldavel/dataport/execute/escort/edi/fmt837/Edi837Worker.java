/*
 * Stores parsed 837 transactions, their billing and pay-to providers and their claims in database
 * tables, and clears that data again for one file or for all files. The SQL comes from named
 * prepared statements that the constructor loads into the shared EdiDbWorker, and the statements
 * are fetched by key and reused across calls. A caller runs loadTransaction to get a transaction
 * id and loadProvider to get provider ids before loadClaims, because loadClaims writes both into
 * each claim row. Each stored object goes through the one JSON serializer. Child lists are
 * detached before serializing so they do not end up inside the parent's JSON.
 */
package com.taldavel.dataport.execute.escort.edi.fmt837;

import com.taldavel.dataport.Database;
import com.taldavel.dataport.execute.escort.edi.EdiDbWorker;
import com.taldavel.dataport.execute.escort.edi.EdiFile;

import escort.server.edi.edi835.model.Address;
import escort.server.edi.edi835.model.EntityName;
import escort.server.edi.edi835.model.GeoLocation;
import escort.server.edi.edi837.MultiDateTimePeriodDecoder;
import escort.server.edi.edi837.model.BillingProvider;
import escort.server.edi.edi837.model.Claim;
import escort.server.edi.edi837.model.DateTime;
import escort.server.edi.edi837.model.PayTo;
import escort.server.edi.edi837.model.Service;
import escort.server.edi.edi837.model.Subscriber;
import escort.server.edi.edi837.model.Transaction;
import escort.server.properties.PropertyManager;
import escort.server.util.serializer.EscortSerializer;
import escort.server.util.serializer.impl.EscortJsonSerializer;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Edi837Worker {
  private final Logger logger = Logger.getLogger(getClass().getName());
  private final EscortSerializer serializer;
  private final EdiDbWorker dbWorker;

  /**
   * The implementation reference is matched by substring, so a reference that carries a suffix
   * after these strings still maps to P or I, and anything else maps to U.
   */
  private static final String PROFESSIONAL_837 = "005010X222";
  private static final String INSTITUTIONAL_837 = "005010X223";
  private static final char PROFESSIONAL_837_CHAR = 'P';
  private static final char INSTITUTIONAL_837_CHAR = 'I';
  private static final char OTHER_837_CHAR = 'U';
  /**
   * These are the keys of the map that loadProvider returns and loadClaims reads, and they are
   * also stored as the provider type column. PAYTO_PROVIDER uses the same letter as
   * PROFESSIONAL_837_CHAR, but the two are used in separate places.
   */
  private static final Character BILLING_PROVIDER = 'B';
  private static final Character PAYTO_PROVIDER = 'P';
  /**
   * The NPI is kept only when the identifier qualifier equals NPI_ID_QUAL, and the taxonomy only
   * when the speciality qualifier equals TAXONOMY_CODE.
   */
  private static final String NPI_ID_QUAL = "XX";
  private static final String TAXONOMY_CODE = "PXC";
  /**
   * These date qualifiers select which DateTime entries loadClaims reads for the claim date and
   * the service date.
   */
  private static final String STATEMENT_DATES = "434";
  private static final String SERVICE_DATE = "472";

  public Edi837Worker(Database database) throws Exception {
    this.dbWorker = new EdiDbWorker(database);
    // This resource supplies the SQL behind every statement key used in this class, such as
    // "loadTransaction", "loadClaims" and "checkProviderExists".
    dbWorker.getPrepStmntsController().addToStorage(
        PropertyManager.loadFromResource("worker-sql-stmnts.properties", getClass()));
    this.serializer = new EscortJsonSerializer();
  }

  public EdiDbWorker getDbWorker() {
    return dbWorker;
  }

  /**
   * Writes the file's delimiter string to its row by file id. SQL errors are logged with the
   * statement text and rethrown.
   */
  public String updateDelimiters(EdiFile ediFile) throws SQLException {
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("updateDelimiters");
      int i = 1;
      ps.setString(i++, ediFile.getDelimiters());
      ps.setInt(i++, ediFile.getEdiFileId());
      ps.executeUpdate();
      String msg = "updated 1 record(s) into app.edi_file(id=" + ediFile.getEdiTypeFile()
          .getId() + ")";

      logger.finest(msg);
      return msg;

    } catch (SQLException e) {
      logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController()
          .getSql("updateDelimiters") + "]; Error: " + e.getMessage());
      throw e;
    }
  }


  /**
   * Inserts one transaction row and returns the new id from the first column of the query result.
   * The insert is run as a query, so its SQL must yield the id as a row. With no row, a
   * RuntimeException is thrown that names the transaction count and the batch control number.
   */
  public Integer loadTransaction(Transaction tr, EdiFile ediFile, int trnCnt) throws Exception {
    int i = 1;
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("loadTransaction");
      ps.setInt(i++, ediFile.getEdiFileId());
      ps.setTimestamp(i++, new Timestamp(ediFile.getICDate().getTimeInMillis()));
      ps.setTimestamp(i++, new Timestamp(tr.getHeader().getTransactionHeader().getSubmitDateTime()
          .getComboDate().getTime()));

      // get actual version of 837 published
      String ver837 = tr.getTransactionStart().getImplementationConvRef();
      // For example, "005010X222A1" contains "005010X222" and gives 'P', and "005010X223A2" gives
      // 'I'. A null or unmatched reference gives 'U'. The professional string is checked first.
      char type837 = ver837 == null ? OTHER_837_CHAR
          : ver837.indexOf(PROFESSIONAL_837) >= 0 ? PROFESSIONAL_837_CHAR
              : ver837.indexOf(INSTITUTIONAL_837) >= 0 ? INSTITUTIONAL_837_CHAR : OTHER_837_CHAR;

      ps.setString(i++, String.valueOf(type837));
      ps.setInt(i++, trnCnt);

      // remove billing provider info so not to serialize it again
      List<BillingProvider> billingProviders = tr.getBillingProvider();
      // Billing providers are stored separately through loadProvider, so they are detached to keep
      // them out of the transaction JSON. They are put back right after, so the caller's object
      // still holds them.
      tr.setBillingProvider(null);
      ps.setString(i++, serializer.serializeObject(tr));
      // reset Billing Provider info
      tr.setBillingProvider(billingProviders);

      final Integer id;
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) {
          id = rs.getInt(1);
        } else {
          String msg = "Unable to insert transaction #" + trnCnt + "["
              + tr.getHeader().getTransactionHeader().getBatchCntrl() + "] for file(837) id "
              + ediFile.getEdiFileId() + "; no id returned for the new transaction";
          logger.warning(msg);
          throw new RuntimeException(msg);
        }
      }

      String msg = "Inserted 1 record(s) into app.edi_837_transaction(id=" + id + ")";
      logger.finest(msg);
      return id;

    } catch (SQLException e) {
      logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController()
          .getSql("loadTransaction") + "]; Error: " + e.getMessage());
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
   * Looks a row up by the given name and builds an 837 EdiFile with its id, delimiters and invalid
   * flag, or returns null when no row matches. SQL errors are wrapped in RuntimeException, so
   * callers need not declare SQLException.
   */
  public EdiFile getEdiFile(String filename) {
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("getEdiFile");
      ps.setString(1, filename);
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) {
          Integer id = rs.getInt("id");
          String origFileName = rs.getString("original_filename");
          String delims = rs.getString("delimiters");
          EdiFile ediFile = new EdiFile(origFileName, null, filename);
          ediFile.setEdiFileId(id);
          ediFile.setEdiTypeFile(new Edi837File());
          ediFile.setDelimiters(delims);
          ediFile.setInvalid(rs.getBoolean("invalid"));
          return ediFile;
        }
        return null;
      }
    } catch (SQLException e) {
      logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController()
          .getSql("getEdiFile") + "]; Error: " + e.getMessage());
      throw new RuntimeException(e);
    }
  }

  /**
   * Claim rows hold transaction ids, so claims are cleared before the transactions they point to.
   */
  public void truncateClaimData() throws SQLException {
    truncateClaimTable();
    truncateTransactionTable();
  }


  public void truncateClaimTable() throws SQLException {
    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("Truncating claim tables");
    }
    String sql = null;
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("truncateClaimTable");
      ps.execute();
      logger.finest("Truncated table app.edi_837_claim");
      return;
    } catch (SQLException e) {
      logger.severe("Can't execute sql command:[" + sql + "]; Error: " + e.getMessage());
      throw e;
    }
  }


  /**
   * cleanupEdiFileData runs only after the truncate succeeds, because an SQLException skips it.
   */
  public void truncateTransactionTable() throws SQLException {
    try {
      PreparedStatement psi = dbWorker.getPrepStmntsController()
          .getStatement("truncateTransactionTable");
      psi.execute();
      logger.finest("Truncated table app.edi_837_transaction");
      dbWorker.cleanupEdiFileData();
      return;
    } catch (SQLException e) {
      logger.severe("Can't execute sql command:["
          + dbWorker.getPrepStmntsController().getSql("truncateTransactionTable") + "]; Error: "
          + e.getMessage());
      throw e;
    }
  }


  /**
   * Returns 'B' mapped to the billing provider id, and adds 'P' mapped to the pay-to id only when
   * a pay-to block exists. Each id is either an existing matching row or a newly inserted one.
   * Pay-to and subscribers are detached so the billing JSON excludes them, and they are reattached
   * at the end.
   */
  public Map<Character, Integer> loadProvider(BillingProvider bp) throws Exception {
    Map<Character, Integer> providers = new HashMap<>();
    try {
      int i = 1;
      String taxCode = null;
      // Without a "PXC" speciality, taxCode stays null, and null is then bound both in the match
      // and in the insert.
      if (bp.getSpeciality() != null && TAXONOMY_CODE.equals(bp.getSpeciality().getRefIdQual())) {
        taxCode = bp.getSpeciality().getRefId();
      }
      PayTo payTo = bp.getPayTo();
      List<Subscriber> subscribers = bp.getSubscriber();
      bp.setPayTo(null);
      bp.setSubscriber(null);

      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("loadProvider");
      // i is passed by value and stays 1 here, so both provider calls bind from the first
      // parameter.
      Integer index = fillInProviderDetails(bp.getName(), bp.getAddress(), bp.getGeoLocation(),
          String.valueOf(BILLING_PROVIDER), serializer.serializeObject(bp), taxCode, ps, i);
      // A null index means no matching row was found and the insert parameters are now bound, so
      // the query below performs the insert and returns the new id.
      if (index != null) {
        providers.put(BILLING_PROVIDER, index);
      } else {
        try (ResultSet rs = ps.executeQuery()) {
          if (rs.next()) {
            index = rs.getInt(1);
            providers.put(BILLING_PROVIDER, index);
          } else {
            String msg = "Unable to insert billing provider ";
            logger.warning(msg);
            throw new RuntimeException(msg);
          }
        }
      }
      if (payTo != null) {
        // The same insert statement is reused for the pay-to provider. fillInProviderDetails
        // clears its parameters first, so no billing values carry over. A pay-to provider never
        // gets a taxonomy code.
        index = fillInProviderDetails(payTo.getName(), payTo.getAddress(), payTo.getGeoLocation(),
            String.valueOf(PAYTO_PROVIDER), serializer.serializeObject(payTo), null, ps, i);

        if (index != null) {
          providers.put(PAYTO_PROVIDER, index);
        } else {
          // execute a query
          try (ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
              index = rs.getInt(1);
              providers.put(PAYTO_PROVIDER, index);
            } else {
              String msg = "Unable to insert pay to provider ";
              logger.warning(msg);
              throw new RuntimeException(msg);
            }
          }
        }
      }
      bp.setPayTo(payTo);
      bp.setSubscriber(subscribers);
    } catch (SQLException e) {
      logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController()
          .getSql("loadClaims") + "]; Error: " + e.getMessage());
      throw e;
    } catch (Exception e) {
      logger.severe("Can't store a provider info: " + e.getMessage());
      throw e;
    }
    return providers;
  }


  /**
   * Builds the match values and either returns an existing provider id or binds the insert
   * parameters and returns null. Non-null address parts are each followed by a newline. For
   * example, "1 Main", null, "Troy", "NY" and "12180" give "1 Main\nTroy\nNY\n12180\n". The NPI is
   * the provider id only when the qualifier is "XX".
   */
  private Integer fillInProviderDetails(EntityName provider, Address address,
      GeoLocation geoLocation, String type, String data, String tCode, PreparedStatement ps, int i)
      throws SQLException {
    String name = provider.getLastOrOrgName();
    StringBuilder sb = new StringBuilder();
    for (String part : new String[]{address.getAddress1(), address.getAddress2(),
        geoLocation.getCity(), geoLocation.getState(), geoLocation.getZip()}) {
      if (part != null) {
        sb.append(part).append("\n");
      }
    }
    String addressStr = sb.toString();
    String npi = NPI_ID_QUAL.equals(provider.getIdQualifier()) ? provider.getId() : null;

    // When a row already matches, the insert statement is left untouched and the caller takes this
    // id.
    Integer index = checkProviderExists(name, addressStr, npi, type, tCode);
    if (index != null) {
      return index;
    }
    // Clearing is needed because this statement is shared between the billing and pay-to inserts.
    ps.clearParameters();
    ps.setString(i++, name);
    ps.setString(i++, addressStr);
    ps.setString(i++, npi);
    ps.setString(i++, type);
    ps.setString(i++, tCode);
    ps.setString(i++, data);
    return null;
  }


  /**
   * Returns the first column of the first matching row, or null. The type is bound first here,
   * unlike in the insert. SQL errors are logged and swallowed, so a failed lookup also returns
   * null and the caller goes on to insert.
   */
  private Integer checkProviderExists(String name, String address, String npi, String type,
      String tCode) {
    int i = 1;
    Integer index = null;
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("checkProviderExists");
      ps.setString(i++, type);
      ps.setString(i++, name);
      ps.setString(i++, address);
      ps.setString(i++, npi);
      ps.setString(i++, tCode);
      // execute a query
      try (ResultSet rs = ps.executeQuery()) {
        if (rs.next()) {
          index = rs.getInt(1);
        }
      }
    } catch (SQLException e) {
      logger.severe("Can't execute sql command:["
          + dbWorker.getPrepStmntsController().getSql("checkProviderExists") + "]; Error: "
          + e.getMessage());
    }
    return index;
  }


  /**
   * Writes one row per claim of the subscriber and returns the summed update counts. Every row
   * gets the transaction id, the account and unit, the total charge, both provider ids, the claim
   * and subscriber JSON and two derived dates.
   */
  public long loadClaims(Map<Character, Integer> provIds, Subscriber subscriber, Integer trnId,
      EdiFile ediFile) throws Exception {
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("loadClaims");
      List<Claim> claims = subscriber.getClaim();
      // The subscriber is serialized into every claim row without its claim list.
      subscriber.setClaim(null);
      // Each claim's parameters are added to the batch at the start of the next pass, and the last
      // claim's parameters are added after the loop. With three claims, addBatch runs on passes
      // two and three and once after the loop, giving three entries. A single claim skips batching
      // entirely.
      boolean needBatch = claims.size() > 1;
      boolean batchStart = true;
      for (Claim claim : claims) {
        int i = 1;
        if (needBatch && !batchStart) {
          ps.addBatch();
        }
        // After the first pass, batchStart is false for good.
        batchStart &= false;
        ps.setInt(i++, trnId); // transactionid
        String claimId = claim.getClaimInfo().getClaimId();
        ps.setString(i++, claimId);
        // Account and unit are looked up by claim id and file id, and only the first two array
        // elements are read.
        String[] accountUnit = getDbWorker().getAccountUnit(claimId, ediFile.getEdiFileId());
        logger.log(Level.FINEST, "Claim id [{0}]: account={1} unit={2}",
            new Object[]{claimId, accountUnit[0], accountUnit[1]});
        ps.setString(i++, accountUnit[0]); // account#
        ps.setString(i++, accountUnit[1]); // unit
        ps.setBigDecimal(i++, claim.getClaimInfo().getTotalCharge()); // total charge
        // loadProvider always puts the billing key, so this unboxing has a value when its map is
        // passed in.
        ps.setInt(i++, provIds.get(BILLING_PROVIDER)); // billing provider id
        Integer payToProvId = provIds.get(PAYTO_PROVIDER);
        if (payToProvId != null) {
          ps.setInt(i++, payToProvId); // pay to provider id
        } else {
          ps.setNull(i++, Types.INTEGER);
        }

        ps.setString(i++, serializer.serializeObject(claim)); // claim info
        ps.setString(i++, serializer.serializeObject(subscriber)); // subscriber info

        // get claim statement date: use the last value in stmt date range
        Date claimDate = null;
        // Takes the first statement-date entry, decodes it to a list and keeps the last date,
        // which is the end of a range. A decoded [start, end] gives end, and a single date gives
        // itself. When no entry matches or the list is empty, a null timestamp is bound.
        Optional<DateTime> optClaimDate = claim.getClaimDates().stream()
            .filter(dt -> dt != null && STATEMENT_DATES.equals(dt.getDateTimeQualifier()))
            .findFirst();
        if (optClaimDate.isPresent()) {
          DateTime dateTime = optClaimDate.get();
          List<Date> dates = MultiDateTimePeriodDecoder.decodeToList(
              dateTime.getDateTimeFmtQualifier(), dateTime.getDateTimeStr());
          if (dates != null && !dates.isEmpty()) {
            claimDate = dates.get(dates.size() - 1);
          }
        }
        ps.setTimestamp(i++, claimDate != null ? new Timestamp(claimDate.getTime()) : null);

        // get claim service date: use the last value in svc date range
        Date srvDate = null;
        // Only the first service whose date has the service qualifier is used, and the last date
        // of its decoded list is kept as above.
        Optional<Service> optService = claim.getService().stream()
            .filter(srv -> srv.getServiceDate() != null && SERVICE_DATE.equals(
                srv.getServiceDate().getDateTimeQualifier())).findFirst();
        if (optService.isPresent()) {
          DateTime dateTime = optService.get().getServiceDate();
          List<Date> dates = MultiDateTimePeriodDecoder.decodeToList(
              dateTime.getDateTimeFmtQualifier(), dateTime.getDateTimeStr());
          if (dates != null && !dates.isEmpty()) {
            srvDate = dates.get(dates.size() - 1);
          }
        }
        ps.setTimestamp(i++, (srvDate != null) ? new Timestamp(srvDate.getTime()) : null);
      }

      // With several claims the batch runs, with one claim a single update runs, and with none
      // nothing executes and 0 is returned.
      int claimNum = 0;
      if (needBatch) {
        // the last claim's parameters are still pending
        ps.addBatch();
        int[] batchCounts = ps.executeBatch();
        claimNum = Arrays.stream(batchCounts).sum();
      } else if (!claims.isEmpty()) { // no claim leaves no parameters of its own
        claimNum = ps.executeUpdate();
      }

      logger.log(Level.FINEST, "Inserted {0} out of {1} claims for transaction {2}",
          new Object[]{claimNum, claims.size(), trnId});
      return claimNum;
    } catch (SQLException | IOException e) {
      String msg = "";
      if (e instanceof SQLException) {
        msg = "Can't execute sql command:[" + dbWorker.getPrepStmntsController()
            .getSql("loadClaims") + "]; Error: ";
      } else if (e instanceof IOException) {
        msg = "Can't serialize Object; Error: ";
      }
      msg += e.getMessage();
      logger.severe(msg);
      throw e;
    }
  }


  /**
   * Sets the invalid flag and the message for one transaction, with a newline appended, so a null
   * message is stored as "null\n". SQL errors are only logged, so the caller is not told of a
   * failure.
   */
  public void updateTransaction(boolean invalid, String message, Integer trnId) {
    int i = 1;
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("updateTransaction");
      ps.setBoolean(i++, invalid);
      ps.setString(i++, message + "\n");
      ps.setInt(i++, trnId);
      ps.executeUpdate();
    } catch (SQLException e) {
      logger.severe("Can't update transaction errors: " + e.getMessage());
    }
  }


  /**
   * Claims go first because their rows hold the transaction ids that the second delete removes.
   */
  public void cleanDataForFile(EdiFile ediFile) throws SQLException {
    deleteClaimsForFile(ediFile);
    deleteTransactionsForFile(ediFile);
  }


  /**
   * Deletes the transaction rows by file id and rethrows SQL errors after logging them.
   */
  private void deleteTransactionsForFile(EdiFile ediFile) throws SQLException {
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController()
          .getStatement("deleteFromTransaction");
      ps.setInt(1, ediFile.getEdiFileId());
      ps.executeUpdate();
    } catch (SQLException e) {
      logger.severe("Can't execute sql command:["
          + dbWorker.getPrepStmntsController().getSql("deleteFromTransaction") + "]; Error: "
          + e.getMessage());
      throw e;
    }
  }


  /**
   * Deletes the claim rows by file id, and this must run before deleteTransactionsForFile.
   */
  private void deleteClaimsForFile(EdiFile ediFile) throws SQLException {
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("deleteFromClaims");
      ps.setInt(1, ediFile.getEdiFileId());
      ps.executeUpdate();
    } catch (SQLException e) {
      logger.severe("Can't execute sql command:[" + dbWorker.getPrepStmntsController()
          .getSql("deleteFromClaims") + "]; Error: " + e.getMessage());
      throw e;
    }
  }

}
