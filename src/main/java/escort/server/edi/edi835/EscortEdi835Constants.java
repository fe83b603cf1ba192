package escort.server.edi.edi835;

/**
 * Code values are kept as strings so they can be compared directly with parsed segment elements.
 */
public class EscortEdi835Constants {

  //Common Claim Level Refs
  public static final String MED_RECORD_NUM_CODE = "EA";  //Medical Record Number
  
  //Date Codes
  public static final String CLAIM_RECEIVED_DATE_CODE = "050"; //Claim received date
  public static final String CLAIM_START_DATE_CODE = "232";  //Start of claim
  public static final String CLAIM_END_DATE_CODE = "233";  //End of claim
  public static final String PATIENT_HIC_CODE = "HN";  //Claim payment: patient HIC number
  
  //Service Level Date Codes
  public static final String SRV_START_DATE_CODE = "150";
  public static final String SRV_END_DATE_CODE = "151";
  public static final String SRV_SAME_DATE_CODE = "472";
  
  //Common Service Line Codes
  public static final String HC_CODE_QUAL = "HC"; //HCPCS code
  public static final String HIPPS_CODE_QUAL = "HP";
  public static final String CLAIM_PAYMENT_REMARK_CODES = "HE"; //Claim payment remark codes
  
  // MOA Codes
  public static final String APC_CODE_QUAL = "APC"; //Ambulatory Payment Classification
  public static final String APG_CODE_QUAL = "1S";
   
  // Referred Provider Codes
  public static final String LICN_CODE_QUAL = "6R"; //Medical Provider License
  
  // Provider Codes
  public static final String HPI_CODE_QUAL = "HPI"; //HPI type code
  
  // Remaining Patient Liability Codes
  public static final int[] CHARGE_CODES = {1,2,3,23,45,66,70,89,94,97,118,122}; 
  /**
   * Several codes below repeat numbers from CHARGE_CODES as strings, for example "1", "23", "45"
   * and "118". The int and String forms do not compare equal, so use the one that matches the
   * value's type.
   */
  public static final String CHARGES_COVERED_CODE = "AU"; //charges covered
  public static final String NON_COVERED_DAYS_CODE = "NE"; //non covered days 
  public static final String COVERED_DAYS_CODE = "CA"; //coverage days
  public static final String OUTLIER_CODE = "ZM"; //outlier day
  public static final String CASH_DEDUCT_CODE = "1"; //cash deductible
  public static final String BLOOD_DEDUCT_CODE = "66"; //blood deductible 
  /**
   * Compare by membership: an element counts as coinsurance when it equals any of "2", "3" or
   * "122".
   */
  public static final String[] COINSURANCE_CODE = {"2","3","122"}; //coinsurance codes: 2,3,122
  public static final String PAT_REFUND_CODE = "A0"; //patient refund code
  public static final String MSP_PP_CODE = "23"; //MSP primary payer code
  public static final String PROF_COMP_CODE = "89"; //professional component code
  public static final String ESRD_CODE = "118";
  public static final String INTEREST_CODE = "I";
  public static final String CONTRACT_ADJ_CODE = "45"; //contractual adjustment
  public static final String PER_DIEM_CODE = "DY"; //per diem
  
  //Misc
  public static final String NPI = "XX";
  public static final String NPI_REF = "PQ";
  public static final String PROV_TAX_ID_QUAL = "FI"; //Provider Tax Id Qualifier
  public static final String PROV_TAX_ID_REF = "TJ"; //Provider Tax Id Reference Qualifier  
  public static final String NU_CODE_QUAL = "NU";
  /**
   * "PR" here has the same value as Payer.PAYER_CODE but is a separate constant with a different
   * meaning. Keep the two apart.
   */
  public static final String CAS_CAGS_PR = "PR";
  /**
   * CAS_PR_CARC_1 to _3 share their values with CASH_DEDUCT_CODE and the first two
   * COINSURANCE_CODE entries.
   */
  public static final String CAS_PR_CARC_1 = "1"; //patient responsibility - deductible
  public static final String CAS_PR_CARC_2 = "2"; //patient responsibility - coinsurance
  public static final String CAS_PR_CARC_3 = "3"; //patient responsibility - co-payment
  public static final String ALLOWED_AMOUNT_CODE = "B6";
}
