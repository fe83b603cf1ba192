/*
 * Converts between EDI date text and Date, choosing the pattern from the format qualifier through
 * Edi837DateTimePeriodConsts.FORMAT_BY_QUAL. An unknown qualifier, text that cannot be parsed, or
 * a null date yields null instead of an exception.
 */
package escort.server.edi.edi837;

import escort.server.edi.edi837.model.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimePeriodDecoder {

    public static Date decode(DateTime dateTimePeriod) {
        return decode(dateTimePeriod.getDateTimeFmtQualifier(), dateTimePeriod.getDateTimeStr());
    }
    
    public static Date decode(String fmtQual, String dateStr) {
        SimpleDateFormat decoder = getDecoder(fmtQual);
        if(decoder!=null) {
            try {
                return decoder.parse(dateStr);
            }catch(ParseException e) {
                return null;
            }
        }
        return null;
    }
    
    
    public static String encode(DateTime dateTimePeriod, Date date) {
        SimpleDateFormat decoder =
                getDecoder(dateTimePeriod.getDateTimeFmtQualifier());
        if(decoder==null || date==null) {
            return null;
        }
        return decoder.format(date);
    }
    
    /**
     * A new SimpleDateFormat is built on each call because its instances hold mutable state and
     * must not be shared across threads; qualifier D8 gives the pattern yyyyMMdd, while an
     * unmapped qualifier gives null.
     */
    protected static SimpleDateFormat getDecoder(String decoderName) {
        String format = Edi837DateTimePeriodConsts.FORMAT_BY_QUAL.get(decoderName);
        if (format != null) {
            return new SimpleDateFormat(format);
        }
        return null;
    }
}
