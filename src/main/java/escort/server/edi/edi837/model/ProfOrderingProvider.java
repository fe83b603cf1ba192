/*
 * Serializes one ordering-provider block into EDI text. write emits up to five segment kinds in a
 * fixed order: NM1, N3, N4, any number of REF, then PER. It skips any part left null. For each
 * segment it writes only the tag and the field delimiter from the Delimiters argument, then passes
 * the same writer and delimiters to the child object, which writes the rest. The fluent setters
 * return this, so a block can be built in one chained expression before write is called.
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

public class ProfOrderingProvider implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;
	//FIELDS
	private EntityName        name;               // NM1 - Ordering provider name
	private Address           address;            // N3  - Address
	private GeoLocation       geoLocation;        // N4  - Ordering contact location
	/**
	 * write reads this list as given to setRefIds. A null or empty list yields no REF segment;
	 * otherwise each element yields one, in list order.
	 */
	private List<Reference>   refIds;             // REF - Ordering reference
	private ContactPerson     facilityContactInfo;// PER - Ordering contact person

	/*
	 * (non-Javadoc)
	 * @see org.milyn.smooks.edi.EDIWritable#write(java.io.Writer, org.milyn.edisax.model.internal.Delimiters)
	 */
	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		//NM1 Segment
		if (name != null) {
			// The tag comes first, then the field delimiter. With a field delimiter of '*' the
			// output so far is NM1*, and the name object appends the remaining elements.
			writer.write("NM1");
			writer.write(delimiters.getField());
			name.write(writer, delimiters);
		}
		//N3 Segment
		if (address != null) {
			writer.write("N3");
			writer.write(delimiters.getField());
			address.write(writer, delimiters);
		}
		//N4 Segment
		if (geoLocation != null) {
			writer.write("N4");
			writer.write(delimiters.getField());
			geoLocation.write(writer, delimiters);
		}
		//REF Segments
		if ((refIds != null) && !refIds.isEmpty()) {
			for (Reference refIdsInst : refIds) {
				writer.write("REF");
				writer.write(delimiters.getField());
				refIdsInst.write(writer, delimiters);
			}
		}
		//PER Segment
		if (facilityContactInfo != null) {
			writer.write("PER");
			writer.write(delimiters.getField());
			facilityContactInfo.write(writer, delimiters);
		}
	}
	/**
	 * Getters and setters
	 */
	public EntityName getName() {
		return name;
	}
	
	public ProfOrderingProvider setName(EntityName name) {
		this.name = name;
		return this;
	}

	public Address getAddress() {
		return address;
	}
	
	public ProfOrderingProvider setAddress(Address address) {
		this.address = address;
		return this;
	}

	public GeoLocation getGeoLocation() {
		return geoLocation;
	}
	
	public ProfOrderingProvider setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
		return this;
	}

	public List<Reference> getRefIds() {
		return refIds;
	}
	
	public ProfOrderingProvider setRefIds(List<Reference> refIds) {
		// The list is stored by reference, so items added to it after this call still appear in a
		// later write.
		this.refIds = refIds;
		return this;
	}

	public ContactPerson getFacilityContactInfo() {
		return facilityContactInfo;
	}
	
	public ProfOrderingProvider setFacilityContactInfo(ContactPerson facilityContactInfo) {
		this.facilityContactInfo = facilityContactInfo;
		return this;
	}
}
