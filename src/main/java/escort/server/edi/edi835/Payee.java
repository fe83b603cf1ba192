/*
 * Copies a pay party's details, geo location, additional info, address and remittance delivery
 * method into a Payee; EdiFile835Transaction picks this type for parties whose pay code equals
 * PAYEE_CODE.
 */
package escort.server.edi.edi835;

import escort.server.edi.edi835.model.PayParty;

/**
 * Wraps a PayParty identified as the payee
 * 
 * @see Payee#PAYEE_CODE
 */
public class Payee extends PayParty{

  private static final long serialVersionUID = 6059761209371406630L;
  
  public Payee(){
    super();
  }
  public Payee(PayParty pp){
    super();
    setPayPartyDetails(pp.getPayPartyDetails());
    setGeoLocation(pp.getGeoLocation());
    setAddInfo(pp.getAddInfo());
    setAddress(pp.getAddress());
    setRemitDeliveryMthd(pp.getRemitDeliveryMthd());    
  }
  
  public static final String PAYEE_CODE = "PE";
}
