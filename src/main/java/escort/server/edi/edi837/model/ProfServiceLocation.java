/*
 * Writes a service-facility block as an NM1 name, an N3 address, an N4 location, then one REF per
 * reference. Each part is skipped when null, and the REF run is skipped when the list is null or
 * empty. Each segment is started here with its tag and the field delimiter, and the member object
 * completes it using the same writer and delimiters. Setters return this, so the block can be
 * built with chained calls before write.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import escort.server.edi.edi835.model.Address;
import escort.server.edi.edi835.model.EntityName;
import escort.server.edi.edi835.model.GeoLocation;
import escort.server.edi.edi835.model.Reference;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**
 * Service Facility Information
 */
public class ProfServiceLocation implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;
	//FIELDS
	private EntityName        name;        // NM1 - Service Location info
	private Address           address;     // N3 - Service Location address
	private GeoLocation       geoLocation; // N4 - Service Location geo location
	/**
	 * write treats a null list and an empty list alike: neither produces any REF segment.
	 */
	private List<Reference>   refIds;      // REF - Service Location reference
	
	/*
	 * (non-Javadoc)
	 * @see org.milyn.smooks.edi.EDIWritable#write(java.io.Writer, org.milyn.edisax.model.internal.Delimiters)
	 */
	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		//NM1 Segment
		if (name != null) {
			// The segment order below is fixed. Setting only address and refIds yields N3 followed
			// by the REF segments, with no NM1 or N4.
			writer.write("NM1");
			writer.write(delimiters.getField());
			name.write(writer, delimiters);
		}
		//ADDRESS N3 Segment
		if (address != null) {
			writer.write("N3");
			writer.write(delimiters.getField());
			address.write(writer, delimiters);
		}
		//GEO LOCATION N4 Segment
		if (geoLocation != null) {
			writer.write("N4");
			writer.write(delimiters.getField());
			geoLocation.write(writer, delimiters);
		}
		//REFERENCE REF Segments
		if ((refIds != null) && !refIds.isEmpty()) {
			// Writes one REF per element, in list order. Elements must be non-null, since each is
			// written without a check.
			for (Reference refIdsInst : refIds) {
				writer.write("REF");
				writer.write(delimiters.getField());
				refIdsInst.write(writer, delimiters);
			}
		}
	}
	/**
	 * Getters and setters
	 */
	public EntityName getName() {
		return name;
	}
	
	public ProfServiceLocation setName(EntityName name) {
		this.name = name;
		return this;
	}

	public Address getAddress() {
		return address;
	}
	
	public ProfServiceLocation setAddress(Address address) {
		this.address = address;
		return this;
	}

	public GeoLocation getGeoLocation() {
		return geoLocation;
	}
	
	public ProfServiceLocation setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
		return this;
	}

	public List<Reference> getRefIds() {
		return refIds;
	}
	
	public ProfServiceLocation setRefIds(List<Reference> refIds) {
		this.refIds = refIds;
		return this;
	}
}
