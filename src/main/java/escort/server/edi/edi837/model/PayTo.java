/*
 * Writes a pay-to block as NM1 name, N3 address and N4 location segments, followed by an optional
 * nested PayToPlan that writes its own segments. Null members are skipped, so an instance with
 * only a name writes a single NM1 segment.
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

public class PayTo implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private EntityName name;
	private Address address;
	private GeoLocation geoLocation;
	private PayToPlan payToPlan;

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
		// No tag is written before the plan because PayToPlan.write starts with its own NM1. The
		// plan therefore follows this block's N4, or comes directly after NM1 when address and
		// location are null.
		if (this.payToPlan != null) {
			this.payToPlan.write(nodeWriter, delimiters);
		}
	}

	public EntityName getName() {
		return this.name;
	}

	public PayTo setName(EntityName name) {
		this.name = name;
		return this;
	}

	public Address getAddress() {
		return this.address;
	}

	public PayTo setAddress(Address address) {
		this.address = address;
		return this;
	}

	public GeoLocation getGeoLocation() {
		return this.geoLocation;
	}

	public PayTo setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
		return this;
	}

	public PayToPlan getPayToPlan() {
		return this.payToPlan;
	}

	public PayTo setPayToPlan(PayToPlan payToPlan) {
		this.payToPlan = payToPlan;
		return this;
	}
}
