/*
 * Models one claim of an 835 remittance and writes it back out as EDI segments. For each populated
 * part, write emits a segment tag and one field delimiter, then hands the rest of the segment to
 * that part's own write. The segments come in a fixed order: CLP, CAS, the NM1 names, MIA, MOA,
 * REF, DTM, PER, AMT and QTY, then the service lines. Null fields and null or empty lists are
 * skipped, so only populated parts appear. Every setter returns this, so a claim can be built by
 * chaining calls.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Claim implements Serializable, EDIWritable{	
	
	private static final long serialVersionUID = 1L;
	private ClaimPaymentInfo claimPaymentInfo;
	private List<Adjustment> claimAdjustment;
	private EntityName patient;
	private EntityName insured;
	private EntityName correctedPatient;
	private EntityName provider;
	private EntityName crossoverCarrier;
	private List<EntityName> correctedPriPayer;
	private EntityName otherSubscriberName;
	private MedicareInpatientAdjudication medicareInpatientAdjudication;

	private MedicareOutpatientAdjudication medicareOutpatientAdjudication;
	private List<Reference> otherClaimRelId;
	private List<Reference> claimRenderProviderId;
	private List<DateTime> claimDate;
	private List<DateTime> stmtFromOrToDate;
	private DateTime coverageExpirationDate;
	private DateTime claimReceivedDate;
	private List<ContactPerson> claimContactInfo;
	private List<Amount> claimPaymentAmtInfo;
	private List<Quantity> claimPaymentQtyInfo;
	private List<Service> service;
	
	/**
	 * The order of the statements below is the order of segments in the output, so moving a block
	 * moves its segments in the file. Each branch writes only the tag and a field delimiter, and
	 * whatever ends the segment is left to the child's write call.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		// This is only an alias of writer. All output goes to the caller's writer, which is
		// neither flushed nor closed here.
		final Writer nodeWriter = writer;
		
		// CLP segment
		if(claimPaymentInfo != null){
			nodeWriter.write("CLP");
			nodeWriter.write(delimiters.getField());
			claimPaymentInfo.write(nodeWriter, delimiters);
		}
		// Write the CAS segments
		if(claimAdjustment != null && !claimAdjustment.isEmpty()){
			// One CAS segment per adjustment, in list order. With a field delimiter of '*', two
			// adjustments yield CAS* and the first adjustment's output, then CAS* and the
			// second's.
			for(Adjustment claimAdjustmentInst : claimAdjustment){					
					nodeWriter.write("CAS");
					nodeWriter.write(delimiters.getField());
					claimAdjustmentInst.write(nodeWriter,delimiters);
			}			
		}
		
		// Patient, insured, corrected patient, provider and crossover carrier all share the NM1
		// tag. Their relative position in the output comes only from the order of these
		// statements.
		if(patient != null){
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());
			patient.write(nodeWriter, delimiters);
		}
		
		if(insured != null){
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());
			insured.write(nodeWriter, delimiters);
		}
		
		if(correctedPatient != null){
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());
			correctedPatient.write(nodeWriter, delimiters);
		}
		
		if(provider != null){
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());
			provider.write(nodeWriter, delimiters);
		}
		
		if(crossoverCarrier != null){
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());
			crossoverCarrier.write(nodeWriter, delimiters);
		}
		
		// Each entry of correctedPriPayer adds its own NM1, placed after the crossover carrier and
		// before otherSubscriberName.
		if(correctedPriPayer != null && !correctedPriPayer.isEmpty()){
			for(EntityName correctedPriPayerInst : correctedPriPayer){
					nodeWriter.write("NM1");
					nodeWriter.write(delimiters.getField());
					correctedPriPayerInst.write(nodeWriter,delimiters);
			}			
		}
		
		if(otherSubscriberName != null){
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());
			otherSubscriberName.write(nodeWriter, delimiters);
		}
		
		// MIA and MOA are checked independently. If both are set, both are written, MIA first.
		if(medicareInpatientAdjudication != null){
			nodeWriter.write("MIA");
			nodeWriter.write(delimiters.getField());
			medicareInpatientAdjudication.write(nodeWriter, delimiters);
		}
		
		if(medicareOutpatientAdjudication != null) {
			nodeWriter.write("MOA");
			nodeWriter.write(delimiters.getField());
			medicareOutpatientAdjudication.write(nodeWriter, delimiters);
		}
		
		// Every REF from otherClaimRelId is written before any REF from claimRenderProviderId.
		if(otherClaimRelId != null && !otherClaimRelId.isEmpty()){
			for(Reference otherClaimRelIdInst : otherClaimRelId){
				nodeWriter.write("REF");
				nodeWriter.write(delimiters.getField());
				otherClaimRelIdInst.write(nodeWriter,delimiters);
			}			
		}
		
		if(claimRenderProviderId != null && !claimRenderProviderId.isEmpty()){
			for(Reference claimRenderProviderIdInst : claimRenderProviderId){
				nodeWriter.write("REF");
				nodeWriter.write(delimiters.getField());
				claimRenderProviderIdInst.write(nodeWriter,delimiters);
			}			
		}
		
		// DTM segments come from four sources in this order: each claimDate entry, each
		// stmtFromOrToDate entry, the coverage expiration date, then the claim received date.
		if(claimDate != null && !claimDate.isEmpty()){
			for(DateTime claimDateInst : claimDate){
				nodeWriter.write("DTM");
				nodeWriter.write(delimiters.getField());
				claimDateInst.write(nodeWriter,delimiters);
			}			
		}
		
		if(stmtFromOrToDate != null && !stmtFromOrToDate.isEmpty()){
			for(DateTime stmtFromOrToDateInst : stmtFromOrToDate){
				nodeWriter.write("DTM");
				nodeWriter.write(delimiters.getField());
				stmtFromOrToDateInst.write(nodeWriter,delimiters);
			}	
		}
		
		if(coverageExpirationDate != null){
			nodeWriter.write("DTM");
			nodeWriter.write(delimiters.getField());
			coverageExpirationDate.write(nodeWriter, delimiters);
		}
		
		if(claimReceivedDate != null){
			nodeWriter.write("DTM");
			nodeWriter.write(delimiters.getField());
			claimReceivedDate.write(nodeWriter, delimiters);
		}
		
		// One PER segment per contact entry.
		if(claimContactInfo != null && !claimContactInfo.isEmpty()){
			for(ContactPerson claimContactInfoInst : claimContactInfo){
				nodeWriter.write("PER");
				nodeWriter.write(delimiters.getField());
				claimContactInfoInst.write(nodeWriter,delimiters);
			}			
		}
		
		// One AMT segment per amount entry, written after all PER segments.
		if(claimPaymentAmtInfo != null && !claimPaymentAmtInfo.isEmpty()){
			for(Amount claimPaymentAmtInfoInst : claimPaymentAmtInfo){
				nodeWriter.write("AMT");
				nodeWriter.write(delimiters.getField());
				claimPaymentAmtInfoInst.write(nodeWriter,delimiters);
			}
		}
		
		// One QTY segment per quantity entry, after the amounts.
		if(claimPaymentQtyInfo != null && !claimPaymentQtyInfo.isEmpty()){
			for(Quantity claimPaymentQtyInfoInst : claimPaymentQtyInfo){
				nodeWriter.write("QTY");
				nodeWriter.write(delimiters.getField());
				claimPaymentQtyInfoInst.write(nodeWriter,delimiters);
			}
		}
		
		// Nothing is written before Service.write, so any tag for a service line has to come from
		// that method. Service lines are the last output of a claim.
		if(service != null && !service.isEmpty()){
			for(Service serviceInst : service){
				serviceInst.write(nodeWriter,delimiters);
			}
		}
		
	}
	
	
	/**
	 * Getters and setters pass references, not copies. A list handed to a setter is stored as is,
	 * so later changes by the caller show up in the next write.
	 */
	public ClaimPaymentInfo getClaimPaymentInfo() {
		return claimPaymentInfo;
	}
	
	/**
	 * Returns this so several setters can be chained in one expression.
	 */
	public Claim setClaimPaymentInfo(ClaimPaymentInfo claimPaymentInfo) {
		this.claimPaymentInfo = claimPaymentInfo;
		return this;
	}
	
	public List<Adjustment> getClaimAdjustment() {
		return claimAdjustment;
	}
	
	public Claim setClaimAdjustment(List<Adjustment> claimAdjustment) {
		this.claimAdjustment = claimAdjustment;
		return this;
	}
	
	public EntityName getPatient() {
		return patient;
	}
	
	public Claim setPatient(EntityName patient) {
		this.patient = patient;
		return this;
	}
	
	public EntityName getInsured() {
		return insured;
	}
	
	public Claim setInsured(EntityName insured) {
		this.insured = insured;
		return this;
	}
	
	public EntityName getCorrectedPatient() {
		return correctedPatient;
	}
	
	public Claim setCorrectedPatient(EntityName correctedPatient) {
		this.correctedPatient = correctedPatient;
		return this;
	}
	
	public EntityName getProvider() {
		return provider;
	}
	
	public Claim setProvider(EntityName provider) {
		this.provider = provider;
		return this;
	}
	
	public EntityName getCrossoverCarrier() {
		return crossoverCarrier;
	}
	
	public Claim setCrossoverCarrier(EntityName crossoverCarrier) {
		this.crossoverCarrier = crossoverCarrier;
		return this;
	}
	
	public List<EntityName> getCorrectedPriPayer() {
		return correctedPriPayer;
	}
	
	public Claim setCorrectedPriPayer(List<EntityName> correctedPriPayer) {
		this.correctedPriPayer = correctedPriPayer;
		return this;
	}
	
	public EntityName getOtherSubscriberName() {
		return otherSubscriberName;
	}
	
	public Claim setOtherSubscriberName(EntityName otherSubscriberName) {
		this.otherSubscriberName = otherSubscriberName;
		return this;
	}
	
	public MedicareInpatientAdjudication getMedicareInpatientAdjudication() {
		return medicareInpatientAdjudication;
	}
	
	public Claim setMedicareInpatientAdjudication(MedicareInpatientAdjudication medicareInpatientAdjudication) {
		this.medicareInpatientAdjudication = medicareInpatientAdjudication;
		return this;
	}
	
	public MedicareOutpatientAdjudication getMedicareOutpatientAdjudication() {
		return medicareOutpatientAdjudication;
	}
	
	public Claim setMedicareOutpatientAdjudication(MedicareOutpatientAdjudication medicareOutpatientAdjudication) {
		this.medicareOutpatientAdjudication = medicareOutpatientAdjudication;	
		return this;
	}
	
	public List<Reference> getOtherClaimRelId() {
		return otherClaimRelId;
	}
	
	public Claim setOtherClaimRelId(List<Reference> otherClaimRelId) {
		this.otherClaimRelId = otherClaimRelId;
		return this;
	}
	
	public List<Reference> getClaimRenderProviderId() {
		return claimRenderProviderId;
	}
	
	public Claim setClaimRenderProviderId(List<Reference> claimRenderProviderId) {
		this.claimRenderProviderId = claimRenderProviderId;
		return this;
	}
	
	public List<DateTime> getClaimDate() {
		return claimDate;
	}
	
	public Claim setClaimDate(List<DateTime> claimDate) {
		this.claimDate = claimDate;
		return this;
	}
	
	public List<DateTime> getStmtFromOrToDate() {
		return stmtFromOrToDate;
	}
	
	public Claim setStmtFromOrToDate(List<DateTime> stmtFromOrToDate) {
		this.stmtFromOrToDate = stmtFromOrToDate;
		return this;
	}
	
	public DateTime getCoverageExpirationDate() {
		return coverageExpirationDate;
	}
	
	public Claim setCoverageExpirationDate(DateTime coverageExpirationDate) {
		this.coverageExpirationDate = coverageExpirationDate;
		return this;
	}
	
	public DateTime getClaimReceivedDate() {
		return claimReceivedDate;
	}
	
	public Claim setClaimReceivedDate(DateTime claimReceivedDate) {
		this.claimReceivedDate = claimReceivedDate;
		return this;
	}
	
	public List<ContactPerson> getClaimContactInfo() {
		return claimContactInfo;
	}
	
	public Claim setClaimContactInfo(List<ContactPerson> claimContactInfo) {
		this.claimContactInfo = claimContactInfo;
		return this;
	}
	
	public List<Amount> getClaimPaymentAmtInfo() {
		return claimPaymentAmtInfo;
	}
	
	public Claim setClaimPaymentAmtInfo(List<Amount> claimPaymentAmtInfo) {
		this.claimPaymentAmtInfo = claimPaymentAmtInfo;
		return this;
	}
	
	public List<Quantity> getClaimPaymentQtyInfo() {
		return claimPaymentQtyInfo;
	}
	
	public Claim setClaimPaymentQtyInfo(List<Quantity> claimPaymentQtyInfo) {
		this.claimPaymentQtyInfo = claimPaymentQtyInfo;
		return this;
	}
	
	public List<Service> getService() {
		return service;
	}
	
	public Claim setService(List<Service> service) {
		this.service = service;
		return this;
	}
	
	
}
