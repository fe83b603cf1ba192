/*
 * Holds up to fourteen optional child segments and writes them out as EDI text. For each child
 * that is set, write emits the segment tag, one field delimiter taken from the supplied
 * Delimiters, and then whatever that child's own write produces. The segments always come out in
 * one fixed order, from SV1 through CR1. Children left null are skipped, so an instance with
 * nothing set writes nothing. Each setter returns the same instance, so a caller can chain them to
 * build the object before calling write.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import escort.server.edi.edi835.model.Adjustment;
import escort.server.edi.edi835.model.Amount;
import escort.server.edi.edi835.model.ContactPerson;
import escort.server.edi.edi835.model.EntityName;
import escort.server.edi.edi835.model.Reference;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**
 * Each field holds only the contents of one segment. The tag that goes in front of it is not
 * stored and is chosen by its place in write.
 */
public class Declaration implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private ProfessionalService professionalService;

	private Diagnosis diagnosis;

	/**
	 * Reference, EntityName, Adjustment, ContactPerson and Amount are types from the edi835 model
	 * package. Here they are written under the REF, NM1, CAS, PER and AMT tags.
	 */
	private Reference reference;

	private EntityName entityName;

	private Adjustment adjustment;

	private DateTime dateTime;

	private ContactPerson contactPerson;

	private Amount amount;

	private SupplimentalInfo supplimentalInfo;

	private Hierarchy hierarchy;

	private Speciality speciality;

	private PriceInfo priceInfo;

	private ConditionIndicator conditionIndicator;

	private AmbulanceTransportInfo ambulanceTransportInfo;

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {

		// This is the caller's writer, not a wrapper or buffer, so output goes straight to it.
		// Flushing and closing are left to the caller.
		Writer nodeWriter = writer;

		// The order of these blocks is the order of the segments in the output, so moving a block
		// moves its segment. This method writes only the tag and one field delimiter and writes no
		// segment terminator, so any terminator must come from the child's write. For example,
		// with only diagnosis and amount set, the output is HI, delimiter, the diagnosis text,
		// then AMT, delimiter, the amount text.
		if (professionalService != null) {
			nodeWriter.write("SV1");
			nodeWriter.write(delimiters.getField());
			professionalService.write(nodeWriter, delimiters);
		}

		if (diagnosis != null) {
			nodeWriter.write("HI");
			nodeWriter.write(delimiters.getField());
			diagnosis.write(nodeWriter, delimiters);
		}

		if (reference != null) {
			nodeWriter.write("REF");
			nodeWriter.write(delimiters.getField());
			reference.write(nodeWriter, delimiters);
		}

		if (entityName != null) {
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());
			entityName.write(nodeWriter, delimiters);
		}

		if (adjustment != null) {
			nodeWriter.write("CAS");
			nodeWriter.write(delimiters.getField());
			adjustment.write(nodeWriter, delimiters);
		}

		if (dateTime != null) {
			nodeWriter.write("DTP");
			nodeWriter.write(delimiters.getField());
			dateTime.write(nodeWriter, delimiters);
		}

		if (contactPerson != null) {
			nodeWriter.write("PER");
			nodeWriter.write(delimiters.getField());
			contactPerson.write(nodeWriter, delimiters);
		}

		if (amount != null) {
			nodeWriter.write("AMT");
			nodeWriter.write(delimiters.getField());
			amount.write(nodeWriter, delimiters);
		}

		if (supplimentalInfo != null) {
			nodeWriter.write("PWK");
			nodeWriter.write(delimiters.getField());
			supplimentalInfo.write(nodeWriter, delimiters);
		}

		// Any HL segment comes out after PWK and before PRV, only because of where this block
		// sits.
		if (hierarchy != null) {
			nodeWriter.write("HL");
			nodeWriter.write(delimiters.getField());
			hierarchy.write(nodeWriter, delimiters);
		}

		if (speciality != null) {
			nodeWriter.write("PRV");
			nodeWriter.write(delimiters.getField());
			speciality.write(nodeWriter, delimiters);
		}

		if (priceInfo != null) {
			nodeWriter.write("HCP");
			nodeWriter.write(delimiters.getField());
			priceInfo.write(nodeWriter, delimiters);
		}

		if (conditionIndicator != null) {
			nodeWriter.write("CRC");
			nodeWriter.write(delimiters.getField());
			conditionIndicator.write(nodeWriter, delimiters);
		}

		// CR1 is the last segment that can be written, so ambulance transport data always follows
		// any CRC output.
		if (ambulanceTransportInfo != null) {
			nodeWriter.write("CR1");
			nodeWriter.write(delimiters.getField());
			ambulanceTransportInfo.write(nodeWriter, delimiters);
		}
	}

	public ProfessionalService getProfessionalService() {
		return professionalService;
	}

	/**
	 * Passing null to this setter, or to any other setter here, drops that segment from what write
	 * produces.
	 */
	public Declaration setProfessionalService(ProfessionalService professionalService) {
		this.professionalService = professionalService;
		return this;
	}

	public Diagnosis getDiagnosis() {
		return diagnosis;
	}

	public Declaration setDiagnosis(Diagnosis diagnosis) {
		this.diagnosis = diagnosis;
		return this;
	}

	public Reference getReference() {
		return reference;
	}

	public Declaration setReference(Reference reference) {
		this.reference = reference;
		return this;
	}

	public EntityName getEntityName() {
		return entityName;
	}

	public Declaration setEntityName(EntityName entityName) {
		this.entityName = entityName;
		return this;
	}

	public Adjustment getAdjustment() {
		return adjustment;
	}

	public Declaration setAdjustment(Adjustment adjustment) {
		this.adjustment = adjustment;
		return this;
	}

	public DateTime getDateTime() {
		return dateTime;
	}

	public Declaration setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
		return this;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public Declaration setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
		return this;
	}

	public Amount getAmount() {
		return amount;
	}

	public Declaration setAmount(Amount amount) {
		this.amount = amount;
		return this;
	}

	public SupplimentalInfo getSupplimentalInfo() {
		return supplimentalInfo;
	}

	public Declaration setSupplimentalInfo(SupplimentalInfo supplimentalInfo) {
		this.supplimentalInfo = supplimentalInfo;
		return this;
	}

	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public Declaration setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
		return this;
	}

	public Speciality getSpeciality() {
		return speciality;
	}

	public Declaration setSpeciality(Speciality speciality) {
		this.speciality = speciality;
		return this;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public Declaration setPriceInfo(PriceInfo priceInfo) {
		this.priceInfo = priceInfo;
		return this;
	}

	public ConditionIndicator getConditionIndicator() {
		return conditionIndicator;
	}

	public Declaration setConditionIndicator(ConditionIndicator conditionIndicator) {
		this.conditionIndicator = conditionIndicator;
		return this;
	}

	public AmbulanceTransportInfo getAmbulanceTransportInfo() {
		return ambulanceTransportInfo;
	}

	public Declaration setAmbulanceTransportInfo(AmbulanceTransportInfo ambulanceTransportInfo) {
		this.ambulanceTransportInfo = ambulanceTransportInfo;
		return this;
	}
}
