package escort.server.edi.edi837;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class MultiDateTimePeriodDecoder extends DateTimePeriodDecoder {

    /**
     *
     * @param dateTimePeriodQual the date time period format qualifier
     * @param dateTimePeriodStr the date time period text
     * @return a list of date times, one or more depending on if qual uses a period to denote a range
     */
    public static List<Date> decodeToList(String dateTimePeriodQual, String dateTimePeriodStr) {
        
        // An unknown qualifier returns null. A range returns one entry per part, with null for
        // each part that fails to parse. A single value returns a list of at most one date.
        String delim = Edi837DateTimePeriodConsts.DELIM_BY_QUAL.get(dateTimePeriodQual);
        SimpleDateFormat decoder = getDecoder(dateTimePeriodQual);
        if(decoder==null) return null;
        
        // check if we have a single or range of dates
        if(delim!=null) {
            // split() takes a regex, and "-" matches only itself. Text with no "-" yields a
            // one-element list.
            String[] dateStrs = dateTimePeriodStr.split(delim);
            return Arrays.asList(dateStrs).stream().map(dt -> {
                try {
                    return decoder.parse(dt);
                } catch (ParseException e) {
                    return null;
                }
            }).collect(Collectors.toList());
            
        } else {
            ArrayList<Date> dates = new ArrayList<Date>();
            try {
                dates.add(decoder.parse(dateTimePeriodStr));
            } catch (ParseException e) { /* do nothing */ };
            return dates;
        }
    }
    
}
