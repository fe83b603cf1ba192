/*
 * Holds a set of header segments and writes them in a fixed order: BPR, TRN, CUR, the two REF
 * segments, DTM, then each payer party. For every child that is set, write emits the segment tag
 * and one field delimiter, then hands the same writer and delimiters to that child. A child that
 * is not set produces no segment, and every setter returns this so calls can be chained.
 */
package escort.server.edi.edi835.model;

import java.io.Serializable;

import org.milyn.smooks.edi.EDIWritable;

public class Header implements Serializable, EDIWritable {
	private static final long serialVersionUID = 1L;

	
	/**BPR Financial Summary
	 * 
	 */
	private FinancialSummary financialSummary;
	
	/**TRN Transaction Trace Numbers
	 * 
	 */
	private TransactionTraceNum transactionTraceNum;
	
	/**CUR Currency
	 * 
	 */
	private Currency currency;
	
	/**REF Receiver Identification(if required)
	 * 
	 */
	private Reference receiverId;
	
	/**REF Version Identification
	 * 
	 */
	private Reference versionId;
	
	/**DTM financial Date and Time
	 * 
	 */
	private DateTime dateTimeRef;
	
	/**N1 fixed position for payer segments
	 * 
	 */
	private java.util.List<PayParty> payParty;


	/**
	 * The output order comes from the sequence of if blocks below, not from the order in which
	 * setters were called. A null field produces no segment at all, not an empty one.
	 */
	public void write(java.io.Writer writer, org.milyn.edisax.model.internal.Delimiters delimiters) throws java.io.IOException {
	  java.io.Writer nodeWriter;
	  nodeWriter = writer;
	  if (financialSummary != null) {
	    nodeWriter.write("BPR");
	    nodeWriter.write(delimiters.getField());
	    financialSummary.write(nodeWriter, delimiters);
	  }
	  if (transactionTraceNum != null) {
	    nodeWriter.write("TRN");
	    nodeWriter.write(delimiters.getField());
	    transactionTraceNum.write(nodeWriter, delimiters);
	  }
	  if (currency != null) {
		  nodeWriter.write("CUR");
		  nodeWriter.write(delimiters.getField());
		  currency.write(nodeWriter, delimiters);
	  }
	  // receiverId and versionId are both written under the REF tag, receiver first, so a reader
	  // of the output can tell them apart only by position and content.
	  if (receiverId != null) {
		  nodeWriter.write("REF");
		  nodeWriter.write(delimiters.getField());
		  receiverId.write(nodeWriter, delimiters);
	  }
	  if (versionId != null) {
		  nodeWriter.write("REF");
		  nodeWriter.write(delimiters.getField());
		  versionId.write(nodeWriter, delimiters);
	  }
	  if (dateTimeRef != null) {
		  nodeWriter.write("DTM");
		  nodeWriter.write(delimiters.getField());
		  dateTimeRef.write(nodeWriter, delimiters);
	  }
	  // A null list and an empty list both write nothing. Unlike the segments above, no tag is
	  // written here because PayParty.write emits its own N1 and later tags.
	  if(payParty != null && (!payParty.isEmpty())){
		  for(PayParty payPartyInst : payParty) {
			  payPartyInst.write(nodeWriter, delimiters);
		  }
	  }
	}

	public FinancialSummary getFinancialSummary() {
	  return financialSummary;	
	}
	
	public Header setFinancialSummary(FinancialSummary financialSummary){
		this.financialSummary = financialSummary;
		return this;
	}
	
	public TransactionTraceNum getTransactionTraceNum() {
	  return transactionTraceNum;	
	}
	
	public Header setTransactionTraceNum(TransactionTraceNum transactionTraceNum){
		this.transactionTraceNum = transactionTraceNum;
		return this;
	}
	
	public Currency getCurrency(){
		return currency;
	}
	
	public Header setCurrency(Currency currency){
		this.currency = currency;
		return this;
	}
	
	public Reference getReceiverId(){
		return receiverId;
	}
	
	public Header setReceiverId(Reference receiverId){
		this.receiverId = receiverId;
		return this;
	}

	public Reference getVersionId(){
		return versionId;
	}
	
	public Header setVersionId(Reference versionId){
		this.versionId = versionId;
		return this;
	}
	
	public DateTime getDateTimeRef(){
		return dateTimeRef;
	}
	
	public Header setDateTimeRef(DateTime dateTimeRef){
		this.dateTimeRef = dateTimeRef;
		return this;
	}
	
	public java.util.List<PayParty> getPayParty() {
		return payParty;
	}

	/**
	 * The list is stored by reference, so entries added to it after this call still appear when
	 * write runs.
	 */
	public Header setPayParty(java.util.List<PayParty> payParty) {
		this.payParty = payParty;
		return this;
	}
}
