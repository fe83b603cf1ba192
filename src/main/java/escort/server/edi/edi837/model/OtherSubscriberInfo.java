/*
 * Writes an other-subscriber block: NM1, N3, N4, then one REF per reference, then the nested
 * OtherPayer, which writes its own segments. Each part is optional, and null members and null or
 * empty lists are skipped. Setters return this, so the block can be built in one chained
 * expression before write is called.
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

public class OtherSubscriberInfo implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private EntityName name;
	private Address address;
	private GeoLocation geoLocation;
	private List<Reference> refIds;
	private OtherPayer otherPayer;

	/**
	 * The nested payer goes last, so its segments follow this block's REF segments. With a name,
	 * one reference and a payer holding only a name, the output is NM1, REF, then the payer's NM1.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		Writer nodeWriter = writer;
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
		if (this.refIds != null && this.refIds.isEmpty() == false) {
			for (Reference refIdsInst : this.refIds) {
				nodeWriter.write("REF");
				nodeWriter.write(delimiters.getField());
				refIdsInst.write(nodeWriter, delimiters);
			}
		}
		// No tag is written here because OtherPayer.write starts each of its segments with its own
		// tag.
		if (this.otherPayer != null) {
			this.otherPayer.write(nodeWriter, delimiters);
		}
	}

	public EntityName getName() {
		return this.name;
	}

	public OtherSubscriberInfo setName(EntityName name) {
		this.name = name;
		return this;
	}

	public Address getAddress() {
		return this.address;
	}

	public OtherSubscriberInfo setAddress(Address address) {
		this.address = address;
		return this;
	}

	public GeoLocation getGeoLocation() {
		return this.geoLocation;
	}

	public OtherSubscriberInfo setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
		return this;
	}

	public List<Reference> getRefIds() {
		return this.refIds;
	}

	public OtherSubscriberInfo setRefIds(List<Reference> refIds) {
		this.refIds = refIds;
		return this;
	}

	public OtherPayer getOtherPayer() {
		return this.otherPayer;
	}

	/**
	 * Stores the given payer itself, so later changes to that object are reflected in subsequent
	 * writes.
	 */
	public OtherSubscriberInfo setOtherPayer(OtherPayer otherPayer) {
		this.otherPayer = otherPayer;
		return this;
	}
}
