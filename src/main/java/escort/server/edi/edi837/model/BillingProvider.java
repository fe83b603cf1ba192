/*
 * Writes a billing provider block onto one Writer, using the caller's delimiters. Its own tagged
 * records come first (HL, PRV, NM1, N3, N4, then any REF and any PER records), followed by an
 * optional PayTo block and then any Subscriber blocks. Setters return this, so a builder can chain
 * them before a single write call. A null single field, or a null or empty list, is skipped, so
 * only the parts supplied reach the output.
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

public class BillingProvider implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;

	private Hierarchy hierarchy;
	private Speciality speciality;
	private EntityName name;
	private Address address;
	private GeoLocation geoLocation;
	/**
	 * Each Reference in this list becomes its own REF record, in list order. The setter stores the
	 * caller's list itself, so later changes to that list show up in the next write.
	 */
	private List<Reference> providerTaxId;
	/**
	 * Each ContactPerson becomes its own PER record, in list order.
	 */
	private List<ContactPerson> providerContactInfo;
	/**
	 * Written after all of this provider's own records. This class writes no tag before it, so all
	 * of its text comes from PayTo's write method.
	 */
	private PayTo payTo;
	/**
	 * Nested blocks written last, one after another in list order. Each produces its own text, and
	 * nothing is added before it here.
	 */
	private List<Subscriber> subscriber;


	/**
	 * Output order is fixed by the statements below, whatever order the setters were called in.
	 * For example, with a name and two tax ids set, the output is NM1, delimiter, the name's text,
	 * then REF, delimiter, the first id's text, then REF, delimiter, the second id's text.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if(hierarchy != null) {
			writer.write("HL");
			writer.write(delimiters.getField());
			hierarchy.write(writer, delimiters);
		}
		if(speciality != null) {
			writer.write("PRV");
			writer.write(delimiters.getField());
			speciality.write(writer, delimiters);
		}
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
		// The null check is the guard that matters, because an enhanced for loop over a null list
		// throws NullPointerException. An empty list would write nothing even without the isEmpty
		// test.
		if (providerTaxId != null && !providerTaxId.isEmpty()) {		
			for(Reference providerTaxIdInst : providerTaxId) {
				writer.write("REF");
				writer.write(delimiters.getField());
				providerTaxIdInst.write(writer, delimiters);
			}
		}
		if (providerContactInfo != null && !providerContactInfo.isEmpty()) {		
			for(ContactPerson providerContactInfoInst : providerContactInfo) {
				writer.write("PER");
				writer.write(delimiters.getField());
				providerContactInfoInst.write(writer, delimiters);
			}
		}
		if(payTo != null) {
			payTo.write(writer, delimiters);
		}		
		// Subscribers are written only after the PayTo block, so every subscriber's text follows
		// all of the provider-level output.
		if (subscriber != null && !subscriber.isEmpty()) {		
			for(Subscriber subscriberInst : subscriber) {
				subscriberInst.write(writer, delimiters);
			}
		}
	}


	public Hierarchy getHierarchy() {
		return hierarchy;
	}
	public BillingProvider setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
		return this;
	}

	public Speciality getSpeciality() {
		return speciality;
	}
	public BillingProvider setSpeciality(Speciality speciality) {
		this.speciality = speciality;
		return this;
	}

	public EntityName getName() {
		return name;
	}
	public BillingProvider setName(EntityName name) {
		this.name = name;
		return this;
	}

	public Address getAddress() {
		return address;
	}
	public BillingProvider setAddress(Address address) {
		this.address = address;
		return this;
	}

	public GeoLocation getGeoLocation() {
		return geoLocation;
	}
	public BillingProvider setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
		return this;
	}

	public List<Reference> getProviderTaxId() {
		return providerTaxId;
	}
	public BillingProvider setProviderTaxId(List<Reference> providerTaxId) {
		this.providerTaxId = providerTaxId;
		return this;
	}

	public List<ContactPerson> getProviderContactInfo() {
		return providerContactInfo;
	}
	public BillingProvider setProviderContactInfo(List<ContactPerson> providerContactInfo) {
		this.providerContactInfo = providerContactInfo;
		return this;
	}

	public PayTo getPayTo() {
		return payTo;
	}
	public BillingProvider setPayTo(PayTo payTo) {
		this.payTo = payTo;
		return this;
	}

	public List<Subscriber> getSubscriber() {
		return subscriber;
	}
	public BillingProvider setSubscriber(List<Subscriber> subscriber) {
		this.subscriber = subscriber;
		return this;
	}
}
