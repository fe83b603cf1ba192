/*
 * Holds the segments that describe one payer party and writes them in a fixed order: N1, N3, N4,
 * each REF, RDM, the contact PER, each technical contact PER, then the web site PER. For each
 * child that is present, write emits the segment tag and one field delimiter and leaves the rest
 * to the child's own write. Lists repeat this for each entry. A null field, or a null or empty
 * list, writes nothing, and the setters return this for chaining.
 */
package escort.server.edi.edi835.model;

import java.io.Serializable;

import org.milyn.smooks.edi.EDIWritable;

public class PayParty implements Serializable, EDIWritable {
	private static final long serialVersionUID = 1L;

	/**N1 Payer Details (fixed position)
	 * 
	 */
	private PayPartyDetails payPartyDetails;
	
	/**N3 Address
	 * 
	 */
	private Address address;
	
	/**N4 Geographic Location
	 * 
	 */
	private GeoLocation geoLocation;
	
	/**REF Additional Informat (option:0-N)
	 * 
	 */
	private java.util.List<Reference> addInfo;
	
	/**RDM Remit Delivery Method
	 * 
	 */
	private RemitDeliveryMthd remitDeliveryMthd;

	/**PER Payer Contact Information
	 * 
	 */
	private ContactPerson payerContactInfo;

	/**PER Payer Technical Contact Information
	 * 
	 */
	private java.util.List<ContactPerson> payerTechContactInfo;
	
	/**PER Payer Web Site
	 * 
	 */
	private ContactPerson payerWebSite;
	
	
	/**
	 * Header writes no tag for a payer party, so this method writes every tag itself, including
	 * N1. A caller must not add one.
	 */
	public void write(java.io.Writer writer, org.milyn.edisax.model.internal.Delimiters delimiters) throws java.io.IOException {
	  java.io.Writer nodeWriter;
	  nodeWriter = writer;
	  if (payPartyDetails != null) {
	    nodeWriter.write("N1");
	    nodeWriter.write(delimiters.getField());
	    payPartyDetails.write(nodeWriter, delimiters);
	  }
	  if (address != null) {
		  nodeWriter.write("N3");
		  nodeWriter.write(delimiters.getField());
		  address.write(nodeWriter, delimiters);
	  }
	  if (geoLocation != null) {
		  nodeWriter.write("N4");
		  nodeWriter.write(delimiters.getField());
		  geoLocation.write(nodeWriter, delimiters);
	  }
	  // Each entry gets its own REF tag, so a list of three references produces three REF segments
	  // in list order.
	  if(addInfo != null && (!addInfo.isEmpty())){
		  for(Reference addInfoInst : addInfo) {
			  nodeWriter.write("REF");
			  nodeWriter.write(delimiters.getField());
			  addInfoInst.write(nodeWriter, delimiters);
		  }
	  }
	  if (remitDeliveryMthd != null) {
		  nodeWriter.write("RDM");
		  nodeWriter.write(delimiters.getField());
		  remitDeliveryMthd.write(nodeWriter, delimiters);
	  }
	  // Three kinds of PER segment share the same tag. A reader can tell the contact, technical
	  // contact and web site apart only by their order here and by their content.
	  if (payerContactInfo != null) {
		  nodeWriter.write("PER");
		  nodeWriter.write(delimiters.getField());
		  payerContactInfo.write(nodeWriter, delimiters);
	  }
	  // Technical contacts always come after the single payer contact and before the web site,
	  // whatever the list holds.
	  if(payerTechContactInfo != null && (!payerTechContactInfo.isEmpty())){
		  for(ContactPerson payerTechContactInfoInst : payerTechContactInfo) {
			  nodeWriter.write("PER");
			  nodeWriter.write(delimiters.getField());
			  payerTechContactInfoInst.write(nodeWriter, delimiters);
		  }
	  }
	  if (payerWebSite != null) {
		  nodeWriter.write("PER");
		  nodeWriter.write(delimiters.getField());
		  payerWebSite.write(nodeWriter, delimiters);
	  }
	  
	}

	public PayPartyDetails getPayPartyDetails() {
	  return payPartyDetails;	
	}
	
	public PayParty setPayPartyDetails(PayPartyDetails payPartyDetails){
		this.payPartyDetails = payPartyDetails;
		return this;
	}
	
	public Address getAddress() {
		return address;
	}
	
	public PayParty setAddress(Address address){
		this.address = address;
		return this;
	}
	
	public GeoLocation getGeoLocation() {
		return geoLocation;
	}
	
	public PayParty setGeoLocation(GeoLocation geoLocation){
		this.geoLocation = geoLocation;
		return this;
	}

	public java.util.List<Reference> getAddInfo() {
		return addInfo;
	}

	public PayParty setAddInfo(java.util.List<Reference> addInfo) {
		this.addInfo = addInfo;
		return this;
	}
	
	public RemitDeliveryMthd getRemitDeliveryMthd() {
		return remitDeliveryMthd;
	}
	
	public PayParty setRemitDeliveryMthd(RemitDeliveryMthd remitDeliveryMthd){
		this.remitDeliveryMthd = remitDeliveryMthd;
		return this;
	}

	public ContactPerson getPayerContactInfo() {
		return payerContactInfo;
	}
	
	public PayParty setPayerContactInfo(ContactPerson payerContactInfo){
		this.payerContactInfo = payerContactInfo;
		return this;
	}
	
	public java.util.List<ContactPerson> getPayerTechContactInfo() {
		return payerTechContactInfo;
	}

	/**
	 * Stored by reference, so later changes to the list show up in the next write.
	 */
	public PayParty setPayerTechContactInfo(java.util.List<ContactPerson> payerTechContactInfo) {
		this.payerTechContactInfo = payerTechContactInfo;
		return this;
	}

	public ContactPerson getPayerWebSite() {
		return payerWebSite;
	}
	
	public PayParty setPayerWebSite(ContactPerson payerWebSite){
		this.payerWebSite = payerWebSite;
		return this;
	}
}
