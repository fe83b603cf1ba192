/*
 * Collects qualifier codes, regular expressions for diagnosis and procedure qualifiers, and lookup
 * tables used when building or reading claim data. The string constants are plain values, and the
 * patterns are meant to be matched against a whole qualifier. The static block fills the
 * subscriber sort order and the two qualifier sets once, when the class loads.
 */
package escort.server.edi.edi837;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Edi837Constants {

    
    public final static String MED_RECORD_NUM_CODE = "EA";
    
    public final static String HC_CODE_QUAL = "HC";
    
    public final static String HIPPS_CODE_QUAL = "HP";
    
    public final static String CONDITION_QUAL_CODE = "BG";
    
    public final static String OCCURENCE_INFO_CODE = "BH";
    
    public final static String OCCURENCE_SPAN_INFO_CODE = "BI";
    
    public final static String VALUE_CODE_QUAL = "BE";
    
    public final static String NON_COVERED_CHARGES = "A8";
    
    public final static String PRIOR_PAY_ICD9 = "C4";
    
    public final static String PRIOR_PAY_ICD10 = "D";
    
    public final static String ESTIMATED_DUE_ICD10 = "EAF";
    
    public final static String ESTIMATED_DUE_ICD9 = "C5";
    
    public final static String ESTIMATED_DUE_ICD10_DEST = "F3";
    
    public final static String PRIOR_AUTH = "G1";
    
    public final static String REPRICE_CLAIM = "9A";
    
    public final static String ADJ_REPRICE_CLAIM = "9C";
    
    public final static String PAYER_CLAIM_CNTRL_NUM = "F8";
    
    /**
     * Matches BJ, BK, ABJ and ABK, so one check accepts both the ICD9 codes and their A-prefixed
     * ICD10 forms below; the other A? patterns follow the same scheme, for example BF or ABF.
     */
    public final static String PRIMARY_ADMIT_DIAGNOSIS_PATTERN = "^A?B[JK]$";
    
    public final static String PRIMARY_DIAGNOSIS_ICD10 = "ABK";
    
    public final static String PRIMARY_DIAGNOSIS_ICD9 = "BK";
    
    public final static String MEMBER_UNIQ_ID = "MI";
    
    public final static String SUBSCR_REL_CODE_SELF = "18";
    
    public final static String OTHER_PROVIDER_ID = "G2";
    
    public final static String OTHER_PAY_BILL_PROV_CODE = "85";
    
    public final static String OTHER_DIAGNOSIS_PATTERN = "^A?BF$";
    
    public final static String OTHER_DIAGNOSIS_ICD10 = "ABF";
    
    public final static String OTHER_DIAGNOSIS_ICD9 = "BF";
    
    public final static String ADMIT_DIAGNOSIS_ICD10 = "ABJ";
    
    public final static String ADMIT_DIAGNOSIS_ICD9 = "BJ";
    
    public final static String PAT_RSN_DIAGNOSIS_PATTERN = "^A?PR$";
    
    public final static String ECI_DIAGNOSIS_PATTERN = "^A?BN$";
    
    public final static String PPS_DIAGNOSIS = "DR";
    
    /**
     * Here the optional prefix is B rather than A, so the pattern matches BQ, BR, BBQ and BBR.
     */
    public final static String PROCEDURE_DIAGNOSIS_PATTERN = "^B?B[QR]$";
    
    public final static String PRINCIPAL_PROCEDURE_DIAGNOSIS_ICD10 = "BBR";
    
    public final static String PRINCIPAL_PROCEDURE_DIAGNOSIS_ICD9 = "BR";
    
    public final static String OTHER_PROCEDURE_DIAGNOSIS_PATTERN = "^B?BQ$";
    
    /**
     * The anchored alternation matches only the exact codes 0B, 1G, G2 and LU, and never a longer
     * string that contains one of them.
     */
    public final static String PHYS_SEC_ID_QUAL_PATTERN = "^(0B|1G|G2|LU)$";
    
    public final static String OPERATING_PHYSICIAN_QUAL = "72";
    
    public final static String BILL_PROV_FED_TAXID_QUAL = "EI";
    
    public final static String CONDITION_CODE_EXTRA_QUAL = "A1";
    
    public final static String OCCURENCE_CODE_EXTRA_QUAL = "A2";
    
    public final static String OCCURENCE_SPAN_EXTRA_QUAL = "A3";
    
    public final static String VALUE_CODE_AMT_EXTRA_QUAL = "A4";
    
    public final static String HC_TAXONOMY_CODE_EXTRA_QUAL = "B3";
    
    public final static String PHONE_QUAL = "TE";

    public final static String FAX_QUAL = "FX";
    
    public final static String REF_SUBSCRIBER_ID = "SY";
    
    public static final Character PRIMARY_INSURANCE_MARK = Character.valueOf('P');

    /**
     * Gives each listed letter a sort rank: P maps to 0, S to 1, T to 2, A through H to 3 through
     * 10, and U to 11. A letter not listed has no entry.
     */
    public static final Map<Character, Integer> SUBSCRIBER_SORT_MAP;

    public static final Set<String> PAYER_ID_QUAL = new HashSet<>();

    public static final Set<String> PROV_ID_QUAL = new HashSet<>();
  
    static {
        // The AtomicInteger is a counter that the lambda can change while the variable stays
        // effectively final. The stream is sequential, so the ranks follow array order.
        // Collectors.toMap throws on a duplicate key, so adding a letter that is already listed
        // fails at class load.
        AtomicInteger index = new AtomicInteger(0);
        SUBSCRIBER_SORT_MAP = Arrays.stream(new Character[]{
                        PRIMARY_INSURANCE_MARK, Character.valueOf('S'), Character.valueOf('T'), Character.valueOf('A'),
                        Character.valueOf('B'), Character.valueOf('C'), Character.valueOf('D'), Character.valueOf('E'),
                        Character.valueOf('F'), Character.valueOf('G'), Character.valueOf('H'), Character.valueOf('U')})
          .collect(Collectors.toMap(Function.identity(), c -> index.getAndIncrement()));

      // These sets are filled only here, so a test such as PAYER_ID_QUAL.contains("PI") is true
      // only for the two codes added to each set.
      PAYER_ID_QUAL.add("PI");
      PAYER_ID_QUAL.add("XV");
      PROV_ID_QUAL.add("G2");
      PROV_ID_QUAL.add("LU");
    }
}
