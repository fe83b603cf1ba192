/*
 * Writes a responsible-party block: NM1 name, N3 address and N4 location segments, then the
 * credit-card holder data. For the three segments, the tag and field delimiter are emitted here.
 * The credit-card holder gets no tag from this class and is handed the writer directly. Every part
 * is optional and skipped when null, and write fixes the order.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import escort.server.edi.edi835.model.Address;
import escort.server.edi.edi835.model.EntityName;
import escort.server.edi.edi835.model.GeoLocation;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class ResponsibleParty implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	//FIELDS
	private EntityName            name;                   // NM1 - Responsible Party name
	private Address               address;                // N3 - Responsible Party address
	private GeoLocation           geoLocation;            // N4 - Responsible Party city, state, zip
	/**
	 * Written last, after N4, and only when non-null.
	 */
	private ProfCreditCardHolder  profCreditCardHolder;   // Credit card info
	
	/*
	 * (non-Javadoc)
	 * @see org.milyn.smooks.edi.EDIWritable#write(java.io.Writer, org.milyn.edisax.model.internal.Delimiters)
	 */
	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		//NM1 Segment
		if (name != null) {
			// Each segment is checked on its own. With name and geoLocation set but no address,
			// the output is NM1 then N4.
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
		//CREDIT CARD HOLDER writes its own segments
		if( profCreditCardHolder != null ) {
			// No tag or delimiter precedes this call, so the holder's output follows directly
			// after the last segment written above.
			profCreditCardHolder.write(writer, delimiters);
		}
	}
	/**
	 * Getters and setters
	 */
	public EntityName getName() {
		return name;
	}
	
	public ResponsibleParty setName(EntityName name) {
		this.name = name;
		return this;
	}

	public Address getAddress() {
		return address;
	}
	
	public ResponsibleParty setAddress(Address address) {
		this.address = address;
		return this;
	}

	public GeoLocation getGeoLocation() {
		return geoLocation;
	}
	
	public ResponsibleParty setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
		return this;
	}

	public ProfCreditCardHolder getProfCreditCardHolder() {
		return profCreditCardHolder;
	}

	public ResponsibleParty setProfCreditCardHolder(ProfCreditCardHolder profCreditCardHolder) {
		this.profCreditCardHolder = profCreditCardHolder;
		return this;
	}
}
