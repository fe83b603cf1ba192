/*
 * Writes the claim-level subscriber data of an 837 output: an SBR segment, any CAS and AMT
 * repeats, then DMG, OI, MIA and MOA, and finally the other-subscriber part. For each tagged part,
 * write emits the tag and the field delimiter and leaves the fields to that part's own write. Null
 * parts and null or empty lists produce nothing. Several element types are reused from the edi835
 * model package. Setters return this for chaining and store the given object or list as is.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import escort.server.edi.edi835.model.Adjustment;
import escort.server.edi.edi835.model.Amount;
import escort.server.edi.edi835.model.MedicareInpatientAdjudication;
import escort.server.edi.edi835.model.MedicareOutpatientAdjudication;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class SubscriberClaimDetails implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;
	/**
	 * Written under the SBR tag, using the same type that Subscriber writes under its own SBR.
	 */
	private SubscriberInfo subscriberClaimInfo;
	private List<Adjustment> claimAdjustment;
	private List<Amount> payments;
	private Demographic otherSubscrDemoInfo;
	private OtherInsurance otherInsurance;
	/**
	 * MIA is written before MOA when both are set, and either may be set alone.
	 */
	private MedicareInpatientAdjudication instInpatientAdjudicationInfo;
	private MedicareOutpatientAdjudication outpatientAdjudicationInfo;
	private OtherSubscriberInfo otherSubscriberInfo;

	/**
	 * The sequence of blocks fixes the output order, so moving a block moves its segment in the
	 * file.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (subscriberClaimInfo != null)  {
			writer.write("SBR");
			writer.write(delimiters.getField());
			subscriberClaimInfo.write(writer, delimiters);
		}
		
		// Each adjustment gets its own CAS tag. A list of three writes "CAS", the delimiter and
		// the fields three times, in list order. A null element would raise a
		// NullPointerException.
		if (claimAdjustment != null && !claimAdjustment.isEmpty())  {
			for (Adjustment claimAdjustmentInst : claimAdjustment)   {
				writer.write("CAS");
				writer.write(delimiters.getField());
				claimAdjustmentInst.write(writer, delimiters);
			}
		}
		
		// Payments repeat the same way as adjustments, with one AMT tag per element.
		if (payments != null && !payments.isEmpty())  {
			for (Amount paymentsInst : payments)   {
				writer.write("AMT");
				writer.write(delimiters.getField());
				paymentsInst.write(writer, delimiters);
			}
		}
		
		if (otherSubscrDemoInfo != null)  {
			writer.write("DMG");
			writer.write(delimiters.getField());
			otherSubscrDemoInfo.write(writer, delimiters);
		}
		
		if (otherInsurance != null)  {
			writer.write("OI");
			writer.write(delimiters.getField());
			otherInsurance.write(writer, delimiters);
		}
		
		if (instInpatientAdjudicationInfo != null)  {
			writer.write("MIA");
			writer.write(delimiters.getField());
			instInpatientAdjudicationInfo.write(writer, delimiters);
		}
		
		if (outpatientAdjudicationInfo != null)  {
			writer.write("MOA");
			writer.write(delimiters.getField());
			outpatientAdjudicationInfo.write(writer, delimiters);
		}
		
		// No tag is written for this part, so any segments come entirely from its own write.
		if (otherSubscriberInfo != null)  {
			otherSubscriberInfo.write(writer, delimiters);
		}
	}

	public SubscriberInfo getSubscriberClaimInfo() {
		return subscriberClaimInfo;
	}

	public SubscriberClaimDetails setSubscriberClaimInfo(SubscriberInfo subscriberClaimInfo) {
		this.subscriberClaimInfo = subscriberClaimInfo;
		return this;
	}

	public List<Adjustment> getClaimAdjustment() {
		return claimAdjustment;
	}

	public SubscriberClaimDetails setClaimAdjustment(List<Adjustment> claimAdjustment) {
		this.claimAdjustment = claimAdjustment;
		return this;
	}

	public List<Amount> getPayments() {
		return payments;
	}

	public SubscriberClaimDetails setPayments(List<Amount> payments) {
		this.payments = payments;
		return this;
	}

	public Demographic getOtherSubscrDemoInfo() {
		return otherSubscrDemoInfo;
	}

	public SubscriberClaimDetails setOtherSubscrDemoInfo(Demographic otherSubscrDemoInfo) {
		this.otherSubscrDemoInfo = otherSubscrDemoInfo;
		return this;
	}

	public OtherInsurance getOtherInsurance() {
		return otherInsurance;
	}

	public SubscriberClaimDetails setOtherInsurance(OtherInsurance otherInsurance) {
		this.otherInsurance = otherInsurance;
		return this;
	}

	public MedicareInpatientAdjudication getInstInpatientAdjudicationInfo() {
		return instInpatientAdjudicationInfo;
	}

	public SubscriberClaimDetails setInstInpatientAdjudicationInfo(MedicareInpatientAdjudication instInpatientAdjudicationInfo) {
		this.instInpatientAdjudicationInfo = instInpatientAdjudicationInfo;
		return this;
	}

	public MedicareOutpatientAdjudication getOutpatientAdjudicationInfo() {
		return outpatientAdjudicationInfo;
	}

	public SubscriberClaimDetails setOutpatientAdjudicationInfo(MedicareOutpatientAdjudication outpatientAdjudicationInfo) {
		this.outpatientAdjudicationInfo = outpatientAdjudicationInfo;
		return this;
	}

	public OtherSubscriberInfo getOtherSubscriberInfo() {
		return otherSubscriberInfo;
	}

	public SubscriberClaimDetails setOtherSubscriberInfo(OtherSubscriberInfo otherSubscriberInfo) {
		this.otherSubscriberInfo = otherSubscriberInfo;
		return this;
	}
}
