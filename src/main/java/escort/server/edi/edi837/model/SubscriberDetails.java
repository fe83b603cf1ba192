/*
 * Writes a subscriber's name and identity block of an 837 output: NM1, N3, N4 and DMG, then one
 * REF per reference, PER, and the credit-card-holder part. For tagged parts, write prints the tag
 * and the field delimiter and then lets the part write its fields. The last part is written
 * without a tag from here. Subscriber calls this write between its PAT segment and the payer, so
 * this output sits inside the subscriber's output. Null parts and null or empty lists are skipped.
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

public class SubscriberDetails implements Serializable, EDIWritable {

	private static final long serialVersionUID = 1L;
	private EntityName name;
	private Address address;
	private GeoLocation geoLocation;
	private Demographic demographic;
	/**
	 * Elements must be non-null, and each one is written under its own REF tag.
	 */
	private List<Reference> refIds;
	private ContactPerson profPropertyCasualtyContactInfo;
	private InstCreditCardHolder instCreditCardHolder;

	/**
	 * For example, with a field delimiter of "*" and two references set, the REF step emits "REF*"
	 * plus the fields twice, in list order, between DMG and PER.
	 */
	public void write(Writer writer, Delimiters delimiters) throws IOException {
		if (name != null)  {
			writer.write("NM1");
			writer.write(delimiters.getField());
			name.write(writer, delimiters);
		}
		if (address != null)  {
			writer.write("N3");
			writer.write(delimiters.getField());
			address.write(writer, delimiters);
		}
		if (geoLocation != null)  {
			writer.write("N4");
			writer.write(delimiters.getField());
			geoLocation.write(writer, delimiters);
		}
		if (demographic != null)  {
			writer.write("DMG");
			writer.write(delimiters.getField());
			demographic.write(writer, delimiters);
		}
		if (refIds != null && !refIds.isEmpty())  {
			for (Reference refIdsInst : refIds)   {
				writer.write("REF");
				writer.write(delimiters.getField());
				refIdsInst.write(writer, delimiters);
			}
		}
		if (profPropertyCasualtyContactInfo != null)  {
			writer.write("PER");
			writer.write(delimiters.getField());
			profPropertyCasualtyContactInfo.write(writer, delimiters);
		}
		// No tag is written here, so any segments come entirely from the part's own write.
		if (instCreditCardHolder != null)  {
			instCreditCardHolder.write(writer, delimiters);
		}
		
	}
	public EntityName getName() {
		return name;
	}
	/**
	 * Setters return this so calls can chain. They store the argument as given, including null,
	 * which suppresses that segment.
	 */
	public SubscriberDetails setName(EntityName name) {
		this.name = name;
		return this;
	}
	public Address getAddress() {
		return address;
	}
	public SubscriberDetails setAddress(Address address) {
		this.address = address;
		return this;
	}
	public GeoLocation getGeoLocation() {
		return geoLocation;
	}
	public SubscriberDetails setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
		return this;
	}
	public Demographic getDemographic() {
		return demographic;
	}
	public SubscriberDetails setDemographic(Demographic demographic) {
		this.demographic = demographic;
		return this;
	}
	public List<Reference> getRefIds() {
		return refIds;
	}
	public SubscriberDetails setRefIds(List<Reference> refIds) {
		this.refIds = refIds;
		return this;
	}
	public ContactPerson getProfPropertyCasualtyContactInfo() {
		return profPropertyCasualtyContactInfo;
	}
	public SubscriberDetails setProfPropertyCasualtyContactInfo(ContactPerson profPropertyCasualtyContactInfo) {
		this.profPropertyCasualtyContactInfo = profPropertyCasualtyContactInfo;
		return this;
	}
	public InstCreditCardHolder getInstCreditCardHolder() {
		return instCreditCardHolder;
	}
	public SubscriberDetails setInstCreditCardHolder(InstCreditCardHolder instCreditCardHolder) {
		this.instCreditCardHolder = instCreditCardHolder;
		return this;
	}
}
