/*
 * Holds the three string element values of one DTP date/time/period segment and writes them as
 * delimited EDI text. Values are set through chained setters. Nothing checks that the date string
 * matches the format qualifier, so the caller must keep the two consistent.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**DTP Date or Time or Period
 */
public class DateTime implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String dateTimeQualifier;

    private String dateTimeFmtQualifier;

    private String dateTimeStr;

    /**
     * Writes the qualifier, the format qualifier and the date string in that order, each null one
     * as an empty element, then the segment delimiter, and then flushes. With '*' and '~' and only
     * the date string "X" set, the output is **X~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (dateTimeQualifier != null) {
            nodeWriter.write(delimiters.escape(dateTimeQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (dateTimeFmtQualifier != null) {
            nodeWriter.write(delimiters.escape(dateTimeFmtQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (dateTimeStr != null) {
            nodeWriter.write(delimiters.escape(dateTimeStr.toString()));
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

    public String getDateTimeFmtQualifier() {
        return this.dateTimeFmtQualifier;
    }

    public DateTime setDateTimeFmtQualifier(String dateTimeFmtQualifier) {
        this.dateTimeFmtQualifier = dateTimeFmtQualifier;
        return this;
    }

    public String getDateTimeStr() {
        return this.dateTimeStr;
    }

    public DateTime setDateTimeStr(String dateTimeStr) {
        this.dateTimeStr = dateTimeStr;
        return this;
    }
}
