/*
 * Writes a patient block as EDI segments in this order: HL hierarchy, PAT patient info, NM1 name,
 * N3 address, N4 location, DMG demographics, zero or more REF segments, and a PER contact segment.
 * Every member is optional and a null one produces no segment, so the output reflects only what
 * was set through the chained setters. Each block writes the segment tag and the field delimiter,
 * then hands the same Writer to the member object to write the rest of the segment.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import escort.server.edi.edi835.model.Address;
import escort.server.edi.edi835.model.ContactPerson;
import escort.server.edi.edi835.model.EntityName;
import escort.server.edi.edi835.model.GeoLocation;
import escort.server.edi.edi835.model.Reference;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class Patient implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private Hierarchy hierarchy;
	private PatientInfo patientInfo;
	private EntityName name;
	private Address address;
	private GeoLocation geoLocation;
	private Demographic demographic;
	private List<Reference> refIds;
	private ContactPerson propertyCasualityContactInfo;

	/**
	 * The sequence of the if blocks fixes the segment order in the output, with HL first and PER
	 * last; reordering the blocks reorders the segments.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		Writer nodeWriter = writer;
		if (this.hierarchy != null) {
			nodeWriter.write("HL");
			nodeWriter.write(delimiters.getField());
			this.hierarchy.write(nodeWriter, delimiters);
		}
		if (this.patientInfo != null) {
			nodeWriter.write("PAT");
			nodeWriter.write(delimiters.getField());
			this.patientInfo.write(nodeWriter, delimiters);
		}
		if (this.name != null) {
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());
			this.name.write(nodeWriter, delimiters);
		}
		if (this.address != null) {
			nodeWriter.write("N3");
			nodeWriter.write(delimiters.getField());
			this.address.write(nodeWriter, delimiters);
		}
		if (this.geoLocation != null) {
			nodeWriter.write("N4");
			nodeWriter.write(delimiters.getField());
			this.geoLocation.write(nodeWriter, delimiters);
		}
		if (this.demographic != null) {
			nodeWriter.write("DMG");
			nodeWriter.write(delimiters.getField());
			this.demographic.write(nodeWriter, delimiters);
		}
		// A null or empty list emits no REF; otherwise there is one REF per entry, so two
		// References give two REF segments between DMG and PER.
		if (this.refIds != null && this.refIds.isEmpty() == false) {
			for (Reference refIdsInst : this.refIds) {
				nodeWriter.write("REF");
				nodeWriter.write(delimiters.getField());
				refIdsInst.write(nodeWriter, delimiters);
			}
		}
		// Written last, after all REF segments.
		if (this.propertyCasualityContactInfo != null) {
			nodeWriter.write("PER");
			nodeWriter.write(delimiters.getField());
			this.propertyCasualityContactInfo.write(nodeWriter, delimiters);
		}
	}

	public Hierarchy getHierarchy() {
		return this.hierarchy;
	}

	public Patient setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
		return this;
	}

	public PatientInfo getPatientInfo() {
		return this.patientInfo;
	}

	public Patient setPatientInfo(PatientInfo patientInfo) {
		this.patientInfo = patientInfo;
		return this;
	}

	public EntityName getName() {
		return this.name;
	}

	public Patient setName(EntityName name) {
		this.name = name;
		return this;
	}

	public Address getAddress() {
		return this.address;
	}

	public Patient setAddress(Address address) {
		this.address = address;
		return this;
	}

	public GeoLocation getGeoLocation() {
		return this.geoLocation;
	}

	public Patient setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
		return this;
	}

	public Demographic getDemographic() {
		return this.demographic;
	}

	public Patient setDemographic(Demographic demographic) {
		this.demographic = demographic;
		return this;
	}

	public List<Reference> getRefIds() {
		return this.refIds;
	}

	/**
	 * The list itself is kept, not copied, and the getter returns that same list, so adding to it
	 * changes what write emits.
	 */
	public Patient setRefIds(List<Reference> refIds) {
		this.refIds = refIds;
		return this;
	}

	public ContactPerson getPropertyCasualityContactInfo() {
		return this.propertyCasualityContactInfo;
	}

	public Patient setPropertyCasualityContactInfo(
			ContactPerson propertyCasualityContactInfo) {
		this.propertyCasualityContactInfo = propertyCasualityContactInfo;
		return this;
	}
}
