/*
 * Holds a location's name, street and city parts, reference ids and contact, and writes each
 * present one as its tag, a field delimiter and the part's own output. The order is NM1, N3, N4,
 * REF, PER. Null parts and null or empty lists are skipped, so an unset instance writes nothing.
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

public class ServiceLocation implements Serializable,EDIWritable {
	private static final long serialVersionUID = 1L;

	// NM1*77
	private EntityName name;

	// N3
	private Address address;

	// N4
	private GeoLocation geoLocation;

	// REF
	private List<Reference> refIds;

	// PER
	private ContactPerson facilityContactInfo;

	/**
	 * Writes no segment terminator itself and catches nothing; an IOException from the Writer or a
	 * part propagates after earlier segments have already been written.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {

		Writer nodeWriter = writer;

		// NM1*77
		if (this.name != null) {
			// Only NM1 is written here; any entity qualifier comes from name.write, since nothing
			// in this method adds one.
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());

			name.write(nodeWriter, delimiters);
		}

		// N3
		if (this.address != null) {
			nodeWriter.write("N3");
			nodeWriter.write(delimiters.getField());

			address.write(nodeWriter, delimiters);
		}
		// N4
		if (this.geoLocation != null) {
			nodeWriter.write("N4");
			nodeWriter.write(delimiters.getField());

			geoLocation.write(nodeWriter, delimiters);
		}

		// REF
		if (this.refIds != null && !this.refIds.isEmpty()) {
			// Each Reference gets its own REF tag in list order, so two references give two REF
			// segment starts.
			for (Reference refIdsInst : refIds) {
				nodeWriter.write("REF");
				nodeWriter.write(delimiters.getField());

				refIdsInst.write(nodeWriter, delimiters);
			}
		}

		// PER
		if (this.facilityContactInfo != null) {
			// facilityContactInfo is a single ContactPerson, so at most one PER is written, and it
			// comes last.
			nodeWriter.write("PER");
			nodeWriter.write(delimiters.getField());
			
			facilityContactInfo.write(nodeWriter, delimiters);
		}

	}

	/**
	 * @return the name
	 */
	public EntityName getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public ServiceLocation setName(EntityName name) {
		this.name = name;
		return this;
	}

	/**
	 * @return the address
	 */
	public Address getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public ServiceLocation setAddress(Address address) {
		this.address = address;
		return this;
	}

	/**
	 * @return the geoLocation
	 */
	public GeoLocation getGeoLocation() {
		return geoLocation;
	}

	/**
	 * @param geoLocation
	 *            the geoLocation to set
	 */
	public ServiceLocation setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
		return this;
	}

	/**
	 * @return the refIds
	 */
	public List<Reference> getRefIds() {
		return refIds;
	}


	/**
	 * @param refIds
	 *            the refIds to set
	 */
	public ServiceLocation setRefIds(List<Reference> refIds) {
		// Keeps the list reference, so the caller's later changes show up in output.
		this.refIds = refIds;
		return this;
	}

	/**
	 * @return the facilityContactInfo
	 */
	public ContactPerson getFacilityContactInfo() {
		return facilityContactInfo;
	}

	/**
	 * @param facilityContactInfo
	 *            the facilityContactInfo to set
	 */
	public ServiceLocation setFacilityContactInfo(ContactPerson facilityContactInfo) {
		this.facilityContactInfo = facilityContactInfo;
		return this;
	}

}
