/*
 * Writes a pay-to plan block: NM1 for the plan name, N3, N4, then one REF segment per entry in the
 * tax id list. Members are optional, and null ones or an empty list produce nothing. When nested
 * in PayTo, it is written after PayTo's own segments.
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

public class PayToPlan implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private EntityName planName;
	private Address address;
	private GeoLocation geoLocation;
	private List<Reference> providerTaxId;

	/**
	 * Each block writes the tag plus the field delimiter, then delegates so that the member writes
	 * the remaining elements of its segment.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		Writer nodeWriter = writer;
		if (this.planName != null) {
			nodeWriter.write("NM1");
			nodeWriter.write(delimiters.getField());
			this.planName.write(nodeWriter, delimiters);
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
		// Any number of entries is allowed, and each yields one REF segment in list order, so two
		// entries produce two REF segments after N4.
		if (this.providerTaxId != null && this.providerTaxId.isEmpty() == false) {
			for (Reference providerTaxIdInst : this.providerTaxId) {
				nodeWriter.write("REF");
				nodeWriter.write(delimiters.getField());
				providerTaxIdInst.write(nodeWriter, delimiters);
			}
		}
	}

	public EntityName getPlanName() {
		return this.planName;
	}

	public PayToPlan setPlanName(EntityName planName) {
		this.planName = planName;
		return this;
	}

	public Address getAddress() {
		return this.address;
	}

	public PayToPlan setAddress(Address address) {
		this.address = address;
		return this;
	}

	public GeoLocation getGeoLocation() {
		return this.geoLocation;
	}

	public PayToPlan setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
		return this;
	}

	public List<Reference> getProviderTaxId() {
		return this.providerTaxId;
	}

	/**
	 * The list is held by reference, so later edits to it by the caller change the next write.
	 */
	public PayToPlan setProviderTaxId(List<Reference> providerTaxId) {
		this.providerTaxId = providerTaxId;
		return this;
	}
}
