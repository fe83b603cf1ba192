/*
 * Finds or creates the stored payer for an 835 payer and keeps its name aliases in step, using
 * named SQL statements held by a shared EdiDbWorker. checkUpdatePayer is the entry point: it looks
 * the payer up by its id code first, falls back to its name, and inserts a new payer plus an alias
 * only when both fail. Each SQLException is rethrown wrapped in a RuntimeException.
 */
package com.taldavel.dataport.execute.escort.edi.fmt835;

import com.taldavel.dataport.execute.escort.edi.EdiDbWorker;

import escort.server.edi.edi835.Payer;
import escort.server.properties.PropertyManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Edi835PayerDbWorker {

  private final Logger logger = Logger.getLogger(getClass().getName());
  private final EdiDbWorker dbWorker;

  public Edi835PayerDbWorker(EdiDbWorker dbWorker) {
    this.dbWorker = dbWorker;
    // The statements are registered here, before any lookup, because every method fetches its
    // statement by key from this controller.
    dbWorker.getPrepStmntsController().addToStorage(
        PropertyManager .loadFromResource("payer-worker-sql-stmnts.properties",getClass()));
  }

  /**
   * Example: for a payer with code A and name N1 and a stored row with code A and name N2, the
   * code lookup gives that row's id without hasAlias, so the alias table is checked for (id, N1)
   * and N1 is added if absent. A null code goes straight to the name lookup.
   */
  public Integer checkUpdatePayer(Payer payer) {
    Map<String, Object> payerDb = this.getPayerIdByCode(payer);
    Integer payorId = (Integer) payerDb.get("id");
    if (payorId != null) {
      // hasAlias means the name on the code row already equals the payer's name, so the alias
      // lookup is skipped.
      if(!payerDb.containsKey("hasAlias")) {
        Integer aliasPayorId = this.getPayerIdFromAliasByPayorId(payorId,
                                                                 payer.getPayPartyDetails().getName());
        if (aliasPayorId == null) {
          this.addPayorAlias(payorId, payer.getPayPartyDetails().getName());
        }
      }
    }
    else {
      payorId = this.getPayerIdByName(payer);

      if (payorId == null) {
        payorId = this.addPayor(payer);
        this.addPayorAlias(payorId, payer.getPayPartyDetails().getName());
      }

    }
    return payorId;
  }

  private Integer getPayerIdByName(Payer payer) {
    Integer payorId = null;
    // Returns null without querying when the payer has no name.
    if (payer.getPayPartyDetails().getName() != null) {
      if (logger.isLoggable(Level.FINEST)) {
        logger.finest("Looking up payor by name = " + payer.getPayPartyDetails().getName());
      }
      try {
        PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("getPayerIdByName");
        ps.setString(1, payer.getPayPartyDetails().getName());
        try (ResultSet rs = ps.executeQuery()) {
          // Rows sharing the name are scanned in order: with no code on the payer the first row
          // wins; a row with no code gets the payer's code written into it and wins; a row with
          // the same code wins; otherwise the scan goes on, so null returns when every row has a
          // different code.
          while (rs.next()) {
            payorId = rs.getInt("id");
            if (logger.isLoggable(Level.FINEST)) {
              logger.finest("Found payor id =" + payorId);
            }
            if (payer.getPayPartyDetails().getIdCode() == null) {
              break;
            }
            String code = rs.getString("code");
            if (code == null) {
              this.updateExistingPayorCode(payorId, payer.getPayPartyDetails().getIdCode());
              break;
            }
            else if (payer.getPayPartyDetails().getIdCode().equals(code)) {
              break;
            }
            payorId = null; // a payor of another code
          }
        }
      }
      catch (SQLException e) {
        throw new RuntimeException(e);
      }
    }
    return payorId;
  }

  private Map<String, Object> getPayerIdByCode(Payer payer) {
    Map<String, Object> pData = new HashMap<>(1);
    if (payer.getPayPartyDetails().getIdCode() != null) {
      if (logger.isLoggable(Level.FINEST)) {
        logger.finest("Looking up payor by code = " + payer.getPayPartyDetails().getIdCode());
      }
      try {
        PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("getPayerIdByCode");
        ps.setString(1, payer.getPayPartyDetails().getIdCode());
        try (ResultSet rs = ps.executeQuery()) {
          // Each row overwrites id and name, so with several rows the last id is returned, while
          // hasAlias stays set once any row's name matched; an empty map means no code or no
          // matching row.
          while (rs.next()) {
            Integer payorId = rs.getInt("id");
              pData.put("id", payorId);
              String name = rs.getString("name");
              pData.put("name", name);
              if(Objects.equals(name, payer.getPayPartyDetails().getName())) {
                pData.put("hasAlias", true);
              }
            if (logger.isLoggable(Level.FINEST)) {
              logger.finest("Found payor id =" + payorId);
            }
          }
        }
      }
      catch (SQLException e) {
        throw new RuntimeException(e);
      }
    }
    return pData;
  }

  private Integer addPayor(Payer payer) {
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("addPayor");
      ps.setString(1, payer.getPayPartyDetails().getIdCode());
      ps.setString(2, payer.getPayPartyDetails().getName());
      // The statement must return the new row's id as a result set, since executeQuery is used;
      // getting no row throws a RuntimeException naming the code and name.
      try (ResultSet rs = ps.executeQuery()) {
        if (!rs.next()) {
          throw new RuntimeException("Unable to add a new payor (" + payer.getPayPartyDetails().getIdCode() +
                                         "," + payer.getPayPartyDetails().getName() + ");");
        }
        int id = rs.getInt("id");
        if (logger.isLoggable(Level.FINEST)) {
          logger.finest("Added payor id =" + id + ", code= " +
                            payer.getPayPartyDetails().getIdCode() + ",name=" + payer.getPayPartyDetails().getName());
        }
        return id;
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  private void addPayorAlias(int id, String name) {
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("addPayorAlias");
      ps.setInt(1, id);
      ps.setString(2, name);
      ps.executeUpdate();
      if (logger.isLoggable(Level.FINEST)) {
        logger.finest("Added payor alias for payor id =" + id + ", alias= " + name);
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  private Integer getPayerIdFromAliasByPayorId(Integer payorId, String name) {
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("getPayerIdFromAliasByPayorId");
      ps.setInt(1, payorId);
      ps.setString(2, name);
      try (ResultSet rs = ps.executeQuery()) {
        // Only the first matching row is read; null means no alias exists for that payer id and
        // name.
        if (!rs.next()) {
          return null;
        }
        return rs.getInt("id");
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  private void updateExistingPayorCode(int id, String idCode) {
    try {
      PreparedStatement ps = dbWorker.getPrepStmntsController().getStatement("updateExistingPayorCode");
      // The new code is bound first, then the payer id.
      ps.setString(1, idCode);
      ps.setInt(2, id);
      ps.executeUpdate();
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }

  }
}
