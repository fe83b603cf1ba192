/*
 * Copies a pay party's details, geo location, additional info, address, both contact infos and web
 * site into a Payer; EdiFile835Transaction picks this type for parties whose pay code equals
 * PAYER_CODE.
 */
package escort.server.edi.edi835;

import escort.server.edi.edi835.model.PayParty;

/**
 * Wraps a PayParty identified as the payer
 *
 * @see Payer#PAYER_CODE
 */
public class Payer extends PayParty {

  private static final long serialVersionUID = -6865577872374409980L;

  public Payer(){
    super();
  }
  
  public Payer(PayParty pp){
    super();
    setPayPartyDetails(pp.getPayPartyDetails());
    setGeoLocation(pp.getGeoLocation());
    setAddInfo(pp.getAddInfo());
    setAddress(pp.getAddress());
    setPayerContactInfo(pp.getPayerContactInfo());
    setPayerTechContactInfo(pp.getPayerTechContactInfo());
    setPayerWebSite(pp.getPayerWebSite());
  }
  
  public static final String PAYER_CODE = "PR";
  
}
