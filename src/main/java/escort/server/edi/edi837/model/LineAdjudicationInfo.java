/*
 * Holds one line adjudication segment, made of identifier strings and two BigDecimal values, and
 * writes it as a single delimited segment. Numeric fields pass through their own BigDecimalDecoder
 * for conversion to text, and every written value is escaped. The instance is filled through
 * chained setters and serialized by one call to write.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**SVD Line Adjudication Information
 */
public class LineAdjudicationInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String otherPayerPrimaryId;

    private BigDecimal paidAmnt;
    /**
     * Dedicated decoder for paidAmnt, used only inside write to produce the field's text.
     */
    private BigDecimalDecoder paidAmntEncoder = new BigDecimalDecoder();

    private String procedureId;

    private String productServiceId;

    private BigDecimal paidUnitsCnt;
    /**
     * Dedicated decoder for paidUnitsCnt, used only inside write.
     */
    private BigDecimalDecoder paidUnitsCntEncoder = new BigDecimalDecoder();

    /**
     * Kept as a string, not a number, so it is written exactly as supplied, with no numeric
     * conversion.
     */
    private String bundledLineNum;

    /**
     * Six fields give five field separators, each written even when its value is null. With * and
     * ~, otherPayerPrimaryId P1, paidAmnt 50 and the rest null yield P1*X****~, where X is the
     * encoder's text for 50. Leaving a middle field null keeps every later field in its position.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (otherPayerPrimaryId != null) {
            nodeWriter.write(delimiters.escape(otherPayerPrimaryId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (paidAmnt != null) {
            nodeWriter.write(delimiters.escape(paidAmntEncoder.encode(paidAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (procedureId != null) {
            nodeWriter.write(delimiters.escape(procedureId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (productServiceId != null) {
            nodeWriter.write(delimiters.escape(productServiceId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (paidUnitsCnt != null) {
            nodeWriter.write(delimiters.escape(paidUnitsCntEncoder.encode(paidUnitsCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (bundledLineNum != null) {
            nodeWriter.write(delimiters.escape(bundledLineNum.toString()));
        }
        // Closing with the segment delimiter rather than a field separator marks the end of this
        // segment.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getOtherPayerPrimaryId() {
        return this.otherPayerPrimaryId;
    }

    public LineAdjudicationInfo setOtherPayerPrimaryId(String otherPayerPrimaryId) {
        this.otherPayerPrimaryId = otherPayerPrimaryId;
        return this;
    }

    public BigDecimal getPaidAmnt() {
        return this.paidAmnt;
    }

    public LineAdjudicationInfo setPaidAmnt(BigDecimal paidAmnt) {
        this.paidAmnt = paidAmnt;
        return this;
    }

    public String getProcedureId() {
        return this.procedureId;
    }

    public LineAdjudicationInfo setProcedureId(String procedureId) {
        this.procedureId = procedureId;
        return this;
    }

    public String getProductServiceId() {
        return this.productServiceId;
    }

    public LineAdjudicationInfo setProductServiceId(String productServiceId) {
        this.productServiceId = productServiceId;
        return this;
    }

    public BigDecimal getPaidUnitsCnt() {
        return this.paidUnitsCnt;
    }

    public LineAdjudicationInfo setPaidUnitsCnt(BigDecimal paidUnitsCnt) {
        this.paidUnitsCnt = paidUnitsCnt;
        return this;
    }

    public String getBundledLineNum() {
        return this.bundledLineNum;
    }

    public LineAdjudicationInfo setBundledLineNum(String bundledLineNum) {
        this.bundledLineNum = bundledLineNum;
        return this;
    }
}
