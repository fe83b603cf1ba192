/*
 * Holds a date/time qualifier and a date and writes them as a two-value EDI segment. The
 * constructor configures the date decoder before any write; write escapes each non-null value,
 * separates them with a field delimiter, ends with the segment delimiter and flushes.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;
import java.util.Properties;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.DateDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**DTM Date/Time Reference
 */
public class DateTime implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String dateTimeQualifier;

    private Date date;
    private DateDecoder dateEncoder = new DateDecoder();

    public DateTime() {
        // Configuring here makes every instance render dates with pattern yyyyMMdd: four-digit
        // year, two-digit month, two-digit day, no separators.
        Properties dateEncoderProperties = new Properties();
        dateEncoderProperties.setProperty("format", "yyyyMMdd");
        dateEncoder.setConfiguration(dateEncoderProperties);
    }

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (dateTimeQualifier != null) {
            nodeWriter.write(delimiters.escape(dateTimeQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // A null date leaves the second position empty, so the output is the qualifier, a field
        // delimiter and the segment delimiter.
        if (date != null) {
            nodeWriter.write(delimiters.escape(dateEncoder.encode(date)));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getDateTimeQualifier() {
        return this.dateTimeQualifier;
    }

    public DateTime setDateTimeQualifier(String dateTimeQualifier) {
        this.dateTimeQualifier = dateTimeQualifier;
        return this;
    }

    public Date getDate() {
        return this.date;
    }

    public DateTime setDate(Date date) {
        this.date = date;
        return this;
    }
}
