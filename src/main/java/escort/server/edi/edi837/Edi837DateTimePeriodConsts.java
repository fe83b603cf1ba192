package escort.server.edi.edi837;

import java.util.HashMap;
import java.util.Map;

public class Edi837DateTimePeriodConsts {
    
    public final static String TM = "TM";
    public final static String RD8 = "RD8";
    public final static String D8 = "D8";
    public final static String DT = "DT";

    
    /**
     * Maps each qualifier to its SimpleDateFormat pattern. RD8 uses the D8 pattern for each end of
     * the range.
     */
    public final static Map<String,String> FORMAT_BY_QUAL = new HashMap<String,String>();
    static {
        FORMAT_BY_QUAL.put(TM, "HHmm");
        FORMAT_BY_QUAL.put(RD8, "yyyyMMdd");
        FORMAT_BY_QUAL.put(D8, "yyyyMMdd");
        FORMAT_BY_QUAL.put(DT, "yyyyMMddHHmm");
    }

    /**
     * Only RD8 marks a range. Its text, such as "yyyyMMdd-yyyyMMdd", is split on "-" before each
     * part is parsed.
     */
    public final static Map<String,String> DELIM_BY_QUAL = new HashMap<String,String>();
    static {
        DELIM_BY_QUAL.put(RD8, "-");
    }
    
    // individual date time qualifiers that may apply to an entire claim
    public final static String ADMIT_DATE = "435";
    public final static String DISCHARGE_DATE = "096";
    public final static String STATEMENT_DATES = "434";
    
    // individual date time qualifiers that may apply to an individual servcie line
    public final static String SERVICE_DATE = "472";

    // indicates date should use the extended format with an hour
    public final static String HAS_ADMIT_HOUR = "DT";

}
