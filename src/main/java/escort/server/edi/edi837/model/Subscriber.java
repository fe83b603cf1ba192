/*
 * Builds the subscriber portion of an 837 output by writing its parts to a Writer in a fixed
 * order. write emits the HL, SBR and PAT tags itself, each followed by the field delimiter, and
 * then hands off to that part to write its fields. The remaining parts and the patient and claim
 * lists are written without a tag from here. Any null part, and any null or empty list, is
 * skipped. The setters return this, so an instance can be filled in one chain before write is
 * called.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Subscriber implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;
	private Hierarchy hierarchy;
	private SubscriberInfo subscriberInfo;
	private PatientInfo patientInfo;
	private SubscriberDetails subscriberDetails;
	private Payer payer;
	private List<Patient> patient;
	private List<Claim> claim;

	/**
	 * Output order follows the order of the if-blocks. For example, with a field delimiter of "*",
	 * a subscriber with only a hierarchy and one claim emits "HL*", then the hierarchy's fields,
	 * then the claim's output. Each list element must be non-null, because write is called on it
	 * directly.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (hierarchy != null)  {
			writer.write("HL");
			writer.write(delimiters.getField());
			hierarchy.write(writer, delimiters);
		}
		if (subscriberInfo != null)  {
			writer.write("SBR");
			writer.write(delimiters.getField());
			subscriberInfo.write(writer, delimiters);
		}
		if (patientInfo != null)  {
			writer.write("PAT");
			writer.write(delimiters.getField());
			patientInfo.write(writer, delimiters);
		}
		if (subscriberDetails != null)  {
			subscriberDetails.write(writer, delimiters);
		}
		if (payer != null)  {
			payer.write(writer, delimiters);
		}
		if (patient != null && !patient.isEmpty())  {
			for (Patient patientInst : patient)   {
				patientInst.write(writer, delimiters);
			}
		}
		if (claim != null && !claim.isEmpty())  {
			for (Claim claimInst : claim)   {
				claimInst.write(writer, delimiters);
			}
		}
		
	}
	
	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public Subscriber setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
		return this;
	}

	public SubscriberInfo getSubscriberInfo() {
		return subscriberInfo;
	}

	public Subscriber setSubscriberInfo(SubscriberInfo subscriberInfo) {
		this.subscriberInfo = subscriberInfo;
		return this;
	}

	public PatientInfo getPatientInfo() {
		return patientInfo;
	}

	public Subscriber setPatientInfo(PatientInfo patientInfo) {
		this.patientInfo = patientInfo;
		return this;
	}

	public SubscriberDetails getSubscriberDetails() {
		return subscriberDetails;
	}

	public Subscriber setSubscriberDetails(SubscriberDetails subscriberDetails) {
		this.subscriberDetails = subscriberDetails;
		return this;
	}

	public Payer getPayer() {
		return payer;
	}

	public Subscriber setPayer(Payer payer) {
		this.payer = payer;
		return this;
	}

	public List<Patient> getPatient() {
		return patient;
	}

	public Subscriber setPatient(List<Patient> patient) {
		this.patient = patient;
		return this;
	}

	public List<Claim> getClaim() {
		return claim;
	}

	public Subscriber setClaim(List<Claim> claim) {
		this.claim = claim;
		return this;
	}
}
