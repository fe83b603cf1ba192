/*
 * Holds one transaction of an 835 remittance, built from a Transaction model object plus optional
 * database ids. The three-argument constructor copies the header, provider adjustments, and start
 * and trailer segments by reference. It also flattens the provider summary of each claim service
 * group into one list. Payer and payee are not built then. They are transient, and the first call
 * to either buildOrGet accessor extracts them from the header's pay parties, so after
 * deserialization they are rebuilt on demand.
 */
package escort.server.edi.edi835;

import escort.server.edi.edi835.model.ClaimSrvcGroup;
import escort.server.edi.edi835.model.Header;
import escort.server.edi.edi835.model.PayParty;
import escort.server.edi.edi835.model.ProviderAdjustment;
import escort.server.edi.edi835.model.ProviderSummary;
import escort.server.edi.edi835.model.Transaction;
import escort.server.edi.edi835.model.TransactionStart;
import escort.server.edi.edi835.model.TransactionTrailer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EdiFile835Transaction implements Serializable {

	private Integer id;
	private Integer edi835FileId;
	
	/**
	 * Transient, so these are null after deserialization until a buildOrGet accessor fills them
	 * again from the header.
	 */
	private transient Payer payer;
	private transient Payee payee;
	
	private List<ProviderSummary> providerSummary;
	private Header header;
	private List<ProviderAdjustment> providerAdjustment;
  private TransactionStart transactionStart;
  private TransactionTrailer transactionTrailer;
	
	private static final long serialVersionUID = -5973477515922304083L;
  
	public EdiFile835Transaction(){	}
	
	public EdiFile835Transaction(Transaction tr){
		this(tr, null, null);
	}
	
	public EdiFile835Transaction(Transaction tr, Integer edi835FileId) {
	  this(tr, edi835FileId, null);
	}
	
	/**
	 * A null tr still stores both ids but leaves every derived field null, as the no-argument
	 * constructor does.
	 */
	public EdiFile835Transaction(Transaction tr, Integer edi835FileId, Integer id) {
	  this.id = id;
	  this.edi835FileId = edi835FileId;
	  
    if(tr != null) {
      buildTransactionDerivedFields(tr);
	  }
	}

	/**
	 * Takes a Smooks-EDI generated Transaction and copies its members to this.
	 */
  private void buildTransactionDerivedFields(Transaction tr) {
    header = tr.getHeader();
    providerAdjustment = tr.getProviderAdjustment();
    
    transactionStart = tr.getTransactionStart();
    transactionTrailer = tr.getTransactionTrailer();
    
    // Collect ClaimSrvcGroup->ProviderSummary into one list
    buildProviderSummary(tr);
  }
	
	private void buildPayPartyFromHeader() {
	  // Needs a non-null header, or this throws NullPointerException. A later party with the same
	  // pay code overwrites an earlier one, and parties with any other code are ignored.
	  for(PayParty pp : header.getPayParty()){
      if (pp.getPayPartyDetails().getPayCode().equals(Payer.PAYER_CODE)){
        payer = new Payer(pp);        
      }
      else if(pp.getPayPartyDetails().getPayCode().equals(Payee.PAYEE_CODE)){
        payee = new Payee(pp);
      }
    }
	}
	
	// Setters
	
	public void setId(Integer id) { this.id = id; }
	public void setEdi835FileId(Integer edi835FileId) { this.edi835FileId = edi835FileId; }
	
	// Private helper to aggregate the 835's ClaimSrvcGroups into a simple list 
	private void buildProviderSummary(Transaction tr) {
    // Stays null rather than empty when no group has a provider summary, so getProviderSummary can
    // return null.
    List<ProviderSummary> pSum = null;
    for(ClaimSrvcGroup csg : tr.getClaimSrvcGroup()){
      if(csg.getProviderSummary() == null) continue;
      if(pSum == null) pSum = new ArrayList<ProviderSummary>();
      pSum.add(csg.getProviderSummary()); 
    }             
    providerSummary = pSum;
	}

	
	// Getters
	
	public Payer buildOrGetPayer() { 
	  // One scan sets both payer and payee. If the header has no payer party, payer stays null and
	  // every call scans the header again.
	  if(payer == null)buildPayPartyFromHeader();
    return payer;
  }
	public Payee buildOrGetPayee() { 
    if(payee == null)buildPayPartyFromHeader();
	  return payee; 
	}
	
	public Integer getId() { return id; }
	public List<ProviderSummary> getProviderSummary() { return providerSummary; }
  public Header getHeader() { return header; }
  public void setHeader(Header header) { this.header = header; }
  public List<ProviderAdjustment> getProviderAdjustment() { return providerAdjustment; }
  public void setProviderAdjustment(List<ProviderAdjustment> providerAdjustment) {
    this.providerAdjustment = providerAdjustment;
  }
  public TransactionStart getTransactionStart() { return transactionStart; }
  public void setTransactionStart(TransactionStart transactionStart) { this.transactionStart = transactionStart; }
  public TransactionTrailer getTransactionTrailer() { return transactionTrailer; }
  public void setTransactionTrailer(TransactionTrailer transactionTrailer) { this.transactionTrailer = transactionTrailer; }
  public void setProviderSummary(List<ProviderSummary> providerSummary) { this.providerSummary = providerSummary; }
	
  public Integer getEdi835FileId() { return edi835FileId; }
  
}
