/*
 * Decodes time strings of four or more digits into Date values and formats Dates back to text for
 * a Smooks bean binding. Both directions use the zone named by the 'dbTimezone' environment
 * variable, or the system default when it is unset. Decoding reads only the first two hour digits
 * and two minute digits and pins them to 1 January 2000. Encoding uses a DateTimeFormatter built
 * from the configurable 'format' pattern, so the two directions mirror each other only while that
 * pattern stays HHmm.
 */
package org.milyn.javabean.decoders;

import com.taldavel.dataport.execute.ExecutorEnvironment;

import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.milyn.assertion.AssertArgument;
import org.milyn.cdr.SmooksConfigurationException;
import org.milyn.javabean.DataDecodeException;
import org.milyn.javabean.DataEncoder;
import org.milyn.javabean.DecodeType;

@DecodeType(Date.class)
public class TimeDecoder extends CustomDecoder implements DataEncoder {

    //--------------------------------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------------------------------

    private static final long serialVersionUID = 1827188968117739969L;

	private static final Logger logger = Logger.getLogger(TimeDecoder.class.getName());
    
    /**
     * The default pattern is a two-digit 24-hour hour followed by a two-digit minute.
     */
    private static final String DEFAULT_DATE_FORMAT = "HHmm";

    protected String format = DEFAULT_DATE_FORMAT;

    public static final String FORMAT = "format";

    //--------------------------------------------------------------------------------------------------
    // Variables
    //--------------------------------------------------------------------------------------------------
     
    // Two-digit hour and two-digit minute, optionally followed by seconds (and their decimals), which are dropped
    private final Pattern timePattern = Pattern.compile("([0-9]{2})([0-9]{2})[0-9]*");
        
    /**
     * Built from format at construction, which relies on format being declared and initialized
     * above; setConfiguration replaces it when the pattern changes.
     */
    protected DateTimeFormatter decoder = DateTimeFormatter.ofPattern(format);
    //--------------------------------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------------------------------

    public void setConfiguration(Properties config) throws SmooksConfigurationException {
        String formatNew = config.getProperty(FORMAT, DEFAULT_DATE_FORMAT);
        if (formatNew == null) {
            throw new SmooksConfigurationException("Decoder must specify a 'format' parameter.");
        }
        // Rebuilding only on change keeps the existing formatter when the same pattern is
        // configured again; an invalid pattern makes ofPattern throw.
        if(!formatNew.equals(format)) {
            format = formatNew;
            decoder = DateTimeFormatter.ofPattern(format);
        }
    }
       
    public Object decode(String data) throws DataDecodeException {
    	String tz = ExecutorEnvironment.getInstance().getVariables().get("dbTimezone");
    	// ZoneId.of throws if the variable holds an unknown zone id.
    	ZoneId zone = (tz!=null?ZoneId.of(tz):ZoneId.systemDefault());
        // Surrounding whitespace is trimmed before matching; for example ' 0930 ' matches with
        // groups 09 and 30, while '930' has too few digits and is rejected below.
        Matcher m = timePattern.matcher(data.trim());
        ZonedDateTime dt;
        if(m.matches()) {
           String hourStr = m.group(1);
           String minStr = m.group(2);
           int hour = 0;
           int min = 0;
           try {
               hour = Integer.parseInt(hourStr,10);
               min = Integer.parseInt(minStr,10);
           }
           catch(NumberFormatException nfe)  {
               throw new RuntimeException("DateDecoder exception: Can't parse time (" + hourStr+',' +minStr + ")  for the time: " + data + nfe.getMessage());
           }
           try {
        	   // Example: '093045' gives 09:30:00 on 2000-01-01 in the chosen zone, and the
        	   // seconds digits are discarded.
        	   dt = ZonedDateTime.of(2000,1,1,hour,min,0,0,zone);
           } catch(DateTimeException dte) {
        	   // Out-of-range hour or minute falls back to midnight
        	   dt = ZonedDateTime.of(2000,1,1,0,0,0,0,zone);
           }
        } else {
        	throw new DataDecodeException("Can't decode the time '" + data + "'; expected HHMM[SS[D[D]]]");
        }
        return Date.from(dt.toInstant());        
    }
    
    public String encode(Object date) throws DataDecodeException {
        AssertArgument.isNotNull(date, "date");

        if (!(date instanceof Date)) {
            throw new DataDecodeException("Cannot encode Object type '" + date.getClass().getName() + "'.  Must be type '" + Date.class.getName() + "'.");
        }
    	String tz = ExecutorEnvironment.getInstance().getVariables().get("dbTimezone");
    	ZoneId zone = (tz!=null?ZoneId.of(tz):ZoneId.systemDefault());        
		// The instant is shifted into the same zone decode uses, so with format HHmm and an
		// unchanged dbTimezone a Date decoded from '0930' encodes back to '0930'.
		ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(((Date)date).toInstant(), zone);
        return decoder.format(zonedDateTime);
    }
}
