/*
 * Writes a name, a street address and a geographic location as up to three tagged records onto a
 * Writer, using the caller's delimiters, always in the order NM1, N3, N4. Each part is stored
 * through a chaining setter and is written only when it is non-null.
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

public class AmbulanceLocation implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private EntityName name;
	private Address address;
	private GeoLocation geoLocation;


	/**
	 * Each present part is written as its tag, then one field delimiter, then the part's own write
	 * output. A null part writes nothing, so an instance with no parts set adds no text at all.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if(name != null) {
			writer.write("NM1");
			writer.write(delimiters.getField());
			name.write(writer, delimiters);
		}
		if(address != null) {
			writer.write("N3");
			writer.write(delimiters.getField());
			address.write(writer, delimiters);
		}
		if(geoLocation != null) {
			writer.write("N4");
			writer.write(delimiters.getField());
			geoLocation.write(writer, delimiters);
		}		
	}


	public EntityName getName() {
		return name;
	}
	public AmbulanceLocation setName(EntityName name) {
		this.name = name;
		return this;
	}

	public Address getAddress() {
		return address;
	}
	public AmbulanceLocation setAddress(Address address) {
		this.address = address;
		return this;
	}

	public GeoLocation getGeoLocation() {
		return geoLocation;
	}
	public AmbulanceLocation setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
		return this;
	}
}
