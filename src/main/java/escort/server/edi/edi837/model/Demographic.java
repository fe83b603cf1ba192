/*
 * Holds the three element values of one DMG demographic segment (format qualifier, birth date and
 * gender code, all strings) and writes them as delimited EDI text. Values are set via chained
 * setters and written unchanged except for delimiter escaping. No date parsing or code checking
 * takes place.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**DMG Demographic Information
 */
public class Demographic implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String dateTimeFmtQualifier;

    private String birthDate;

    private String genderCode;

    /**
     * Each null element leaves an empty slot, so positions stay fixed. With '*' and '~' and only
     * genderCode "F" set, the output is **F~, and a flush follows the segment delimiter.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (dateTimeFmtQualifier != null) {
            nodeWriter.write(delimiters.escape(dateTimeFmtQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (birthDate != null) {
            nodeWriter.write(delimiters.escape(birthDate.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (genderCode != null) {
            nodeWriter.write(delimiters.escape(genderCode.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getDateTimeFmtQualifier() {
        return this.dateTimeFmtQualifier;
    }

    public Demographic setDateTimeFmtQualifier(String dateTimeFmtQualifier) {
        this.dateTimeFmtQualifier = dateTimeFmtQualifier;
        return this;
    }

    public String getBirthDate() {
        return this.birthDate;
    }

    public Demographic setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public String getGenderCode() {
        return this.genderCode;
    }

    public Demographic setGenderCode(String genderCode) {
        this.genderCode = genderCode;
        return this;
    }
}
