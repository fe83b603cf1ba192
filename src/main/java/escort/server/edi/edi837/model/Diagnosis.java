/*
 * Holds up to twelve health-care code values for one HI segment and writes them as delimited EDI
 * text through EDIWritable. Each value is written as one element exactly as given, apart from
 * escaping, and this code adds no component separator of its own. The twelve slots are independent
 * fields, not a list: setting code 3 without codes 1 and 2 leaves two empty elements in front of
 * it. Callers fill slots through chained setters and then call write once.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**HI Health Care Information Codes
 */
public class Diagnosis implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    /**
     * First of twelve slots; slot n becomes element n of the segment in write.
     */
    private String healthCareCode1;

    private String healthCareCode2;

    private String healthCareCode3;

    private String healthCareCode4;

    private String healthCareCode5;

    private String healthCareCode6;

    private String healthCareCode7;

    private String healthCareCode8;

    private String healthCareCode9;

    private String healthCareCode10;

    private String healthCareCode11;

    private String healthCareCode12;

    /**
     * Always writes all twelve positions: eleven field separators and one segment delimiter,
     * whichever slots are null. With '*' and '~' and only healthCareCode1 "A" set, the output is
     * A***********~, with eleven separators. Trailing empty elements are not trimmed, so a segment
     * with a single code still carries the full run of separators.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        // A null slot writes nothing here, but the separator after it is still written, which
        // keeps later codes at their positions.
        if (healthCareCode1 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (healthCareCode2 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (healthCareCode3 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode3.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (healthCareCode4 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode4.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (healthCareCode5 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode5.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (healthCareCode6 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode6.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (healthCareCode7 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode7.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (healthCareCode8 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode8.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (healthCareCode9 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode9.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (healthCareCode10 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode10.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (healthCareCode11 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode11.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The last slot closes the segment with the segment delimiter instead of a field
        // separator.
        if (healthCareCode12 != null) {
            nodeWriter.write(delimiters.escape(healthCareCode12.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes once per segment, after all twelve positions are written.
        nodeWriter.flush();
    }

    public String getHealthCareCode1() {
        return this.healthCareCode1;
    }

    /**
     * Setters return this for chaining, e.g. new
     * Diagnosis().setHealthCareCode1(a).setHealthCareCode2(b). Setting a slot to null makes it an
     * empty element again.
     */
    public Diagnosis setHealthCareCode1(String healthCareCode1) {
        this.healthCareCode1 = healthCareCode1;
        return this;
    }

    public String getHealthCareCode2() {
        return this.healthCareCode2;
    }

    public Diagnosis setHealthCareCode2(String healthCareCode2) {
        this.healthCareCode2 = healthCareCode2;
        return this;
    }

    public String getHealthCareCode3() {
        return this.healthCareCode3;
    }

    public Diagnosis setHealthCareCode3(String healthCareCode3) {
        this.healthCareCode3 = healthCareCode3;
        return this;
    }

    public String getHealthCareCode4() {
        return this.healthCareCode4;
    }

    public Diagnosis setHealthCareCode4(String healthCareCode4) {
        this.healthCareCode4 = healthCareCode4;
        return this;
    }

    public String getHealthCareCode5() {
        return this.healthCareCode5;
    }

    public Diagnosis setHealthCareCode5(String healthCareCode5) {
        this.healthCareCode5 = healthCareCode5;
        return this;
    }

    public String getHealthCareCode6() {
        return this.healthCareCode6;
    }

    public Diagnosis setHealthCareCode6(String healthCareCode6) {
        this.healthCareCode6 = healthCareCode6;
        return this;
    }

    public String getHealthCareCode7() {
        return this.healthCareCode7;
    }

    public Diagnosis setHealthCareCode7(String healthCareCode7) {
        this.healthCareCode7 = healthCareCode7;
        return this;
    }

    public String getHealthCareCode8() {
        return this.healthCareCode8;
    }

    public Diagnosis setHealthCareCode8(String healthCareCode8) {
        this.healthCareCode8 = healthCareCode8;
        return this;
    }

    public String getHealthCareCode9() {
        return this.healthCareCode9;
    }

    public Diagnosis setHealthCareCode9(String healthCareCode9) {
        this.healthCareCode9 = healthCareCode9;
        return this;
    }

    public String getHealthCareCode10() {
        return this.healthCareCode10;
    }

    public Diagnosis setHealthCareCode10(String healthCareCode10) {
        this.healthCareCode10 = healthCareCode10;
        return this;
    }

    public String getHealthCareCode11() {
        return this.healthCareCode11;
    }

    public Diagnosis setHealthCareCode11(String healthCareCode11) {
        this.healthCareCode11 = healthCareCode11;
        return this;
    }

    public String getHealthCareCode12() {
        return this.healthCareCode12;
    }

    public Diagnosis setHealthCareCode12(String healthCareCode12) {
        this.healthCareCode12 = healthCareCode12;
        return this;
    }
}
