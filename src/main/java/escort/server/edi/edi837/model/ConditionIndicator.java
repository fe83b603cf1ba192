/*
 * Holds the seven element values of one CRC conditions-indicator segment and writes them as
 * delimited EDI text through the Smooks EDIWritable contract. Callers fill the fields through
 * chained setters, each returning this, and call write once the segment is complete. Write reads
 * the fields in a fixed order, and that order alone sets each element's position. Nothing is
 * validated, so any string, including null or empty, is accepted.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**CRC Conditions Indicator
 */
public class ConditionIndicator implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    /**
     * First element; the seven fields map one-to-one to positions in write, in declaration order.
     */
    private String codeCategory;

    private String certConditionInd;

    private String conditionCode1;

    private String conditionCode2;

    private String conditionCode3;

    private String conditionCode4;

    private String conditionCode5;

    /**
     * Emits only the element values, with no segment tag. Each value is followed by a field
     * separator except the last, which is followed by the segment delimiter. A null field writes
     * nothing but keeps its separator, so positions never shift. With '*' and '~' as delimiters
     * and only codeCategory "A" and conditionCode1 "B" set, the output is A**B****~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (codeCategory != null) {
            // Values pass through delimiters.escape, so a delimiter character inside a value is
            // escaped and is not read as a separator.
            nodeWriter.write(delimiters.escape(codeCategory.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (certConditionInd != null) {
            nodeWriter.write(delimiters.escape(certConditionInd.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (conditionCode1 != null) {
            nodeWriter.write(delimiters.escape(conditionCode1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (conditionCode2 != null) {
            nodeWriter.write(delimiters.escape(conditionCode2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (conditionCode3 != null) {
            nodeWriter.write(delimiters.escape(conditionCode3.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (conditionCode4 != null) {
            nodeWriter.write(delimiters.escape(conditionCode4.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (conditionCode5 != null) {
            nodeWriter.write(delimiters.escape(conditionCode5.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes after every segment, so output reaches the underlying writer even if the caller
        // never flushes. An IOException from any write propagates and can leave the segment half
        // written.
        nodeWriter.flush();
    }

    public String getCodeCategory() {
        return this.codeCategory;
    }

    /**
     * Setters return this so a whole segment can be built in one chained expression; passing null
     * turns the element back into an empty one.
     */
    public ConditionIndicator setCodeCategory(String codeCategory) {
        this.codeCategory = codeCategory;
        return this;
    }

    public String getCertConditionInd() {
        return this.certConditionInd;
    }

    public ConditionIndicator setCertConditionInd(String certConditionInd) {
        this.certConditionInd = certConditionInd;
        return this;
    }

    public String getConditionCode1() {
        return this.conditionCode1;
    }

    public ConditionIndicator setConditionCode1(String conditionCode1) {
        this.conditionCode1 = conditionCode1;
        return this;
    }

    public String getConditionCode2() {
        return this.conditionCode2;
    }

    public ConditionIndicator setConditionCode2(String conditionCode2) {
        this.conditionCode2 = conditionCode2;
        return this;
    }

    public String getConditionCode3() {
        return this.conditionCode3;
    }

    public ConditionIndicator setConditionCode3(String conditionCode3) {
        this.conditionCode3 = conditionCode3;
        return this;
    }

    public String getConditionCode4() {
        return this.conditionCode4;
    }

    public ConditionIndicator setConditionCode4(String conditionCode4) {
        this.conditionCode4 = conditionCode4;
        return this;
    }

    public String getConditionCode5() {
        return this.conditionCode5;
    }

    public ConditionIndicator setConditionCode5(String conditionCode5) {
        this.conditionCode5 = conditionCode5;
        return this;
    }
}
