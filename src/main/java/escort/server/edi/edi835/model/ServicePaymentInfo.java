/*
 * Holds the seven elements of an SVC segment and writes them as one delimited segment. Two of
 * those elements are composites built from seven strings each, for the current procedure and the
 * original one, whose parts are joined by the component separator; the other five are four
 * BigDecimal amounts or counts and one revenue code string. Every BigDecimal has its own
 * BigDecimalDecoder, used only to encode it in write. Callers fill the fields with chained setters
 * and then call write; nothing is checked or defaulted.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**SVC Service Payment Information
 */
public class ServicePaymentInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    /**
     * First of seven strings that form the first composite element; write joins qualifier, code,
     * modifiers 1 to 4 and description in that order with the component separator.
     */
    private String procedureIdQualifier;

    private String procedureCode;

    private String procedureModifier1;

    private String procedureModifier2;

    private String procedureModifier3;

    private String procedureModifier4;

    private String procedureDescription;

    /**
     * Charge for the line, the second element; null leaves the position empty.
     */
    private BigDecimal lineChargeAmnt;
    /**
     * Each BigDecimal field has its own decoder instance, used only by write to turn the value
     * into text.
     */
    private BigDecimalDecoder lineChargeAmntEncoder = new BigDecimalDecoder();

    private BigDecimal linePaymentAmnt;
    private BigDecimalDecoder linePaymentAmntEncoder = new BigDecimalDecoder();

    /**
     * Fourth element, written as a plain string between the payment amount and the paid unit
     * count.
     */
    private String revenueCode;

    private BigDecimal unitsPaidCnt;
    private BigDecimalDecoder unitsPaidCntEncoder = new BigDecimalDecoder();

    /**
     * Start of the second composite, which mirrors the first field for field; write emits it as
     * the sixth element with the same seven-part layout.
     */
    private String origProcedureIdQualifier;

    private String origProcedureCode;

    private String origProcedureModifier1;

    private String origProcedureModifier2;

    private String origProcedureModifier3;

    private String origProcedureModifier4;

    private String origProcedureDescription;

    /**
     * Last element of the segment, followed by the segment terminator instead of a field
     * separator.
     */
    private BigDecimal origUnitsCnt;
    private BigDecimalDecoder origUnitsCntEncoder = new BigDecimalDecoder();

    /**
     * Writes the elements in fixed order; every separator is emitted whether or not the value
     * before it is null, so a reader can locate each element and component by counting separators.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (procedureIdQualifier != null) {
            nodeWriter.write(delimiters.escape(procedureIdQualifier.toString()));
        }
        // Component separators between composite parts are also unconditional: a composite with
        // every part null still writes six of them.
        nodeWriter.write(delimiters.getComponent());

        if (procedureCode != null) {
            nodeWriter.write(delimiters.escape(procedureCode.toString()));
        }
        // Example with ':' between components and '*' between fields: qualifier HC, code 99213 and
        // nothing else give HC:99213::::: followed by *, which keeps the description in seventh
        // place.
        nodeWriter.write(delimiters.getComponent());

        if (procedureModifier1 != null) {
            nodeWriter.write(delimiters.escape(procedureModifier1.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (procedureModifier2 != null) {
            nodeWriter.write(delimiters.escape(procedureModifier2.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (procedureModifier3 != null) {
            nodeWriter.write(delimiters.escape(procedureModifier3.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (procedureModifier4 != null) {
            nodeWriter.write(delimiters.escape(procedureModifier4.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (procedureDescription != null) {
            nodeWriter.write(delimiters.escape(procedureDescription.toString()));
        }
        // A field separator, not a component one, closes the first composite after its
        // description.
        nodeWriter.write(delimiters.getField());

        // Amounts go through their own decoder and then the same escape step as strings; a null
        // amount leaves the element empty.
        if (lineChargeAmnt != null) {
            nodeWriter.write(delimiters.escape(lineChargeAmntEncoder.encode(lineChargeAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (linePaymentAmnt != null) {
            nodeWriter.write(delimiters.escape(linePaymentAmntEncoder.encode(linePaymentAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (revenueCode != null) {
            nodeWriter.write(delimiters.escape(revenueCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Paid unit count is the fifth element; the separator after it opens the
        // original-procedure composite.
        if (unitsPaidCnt != null) {
            nodeWriter.write(delimiters.escape(unitsPaidCntEncoder.encode(unitsPaidCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (origProcedureIdQualifier != null) {
            nodeWriter.write(delimiters.escape(origProcedureIdQualifier.toString()));
        }
        // The second composite uses the same six component separators as the first, so both have
        // an identical layout even when all orig fields are null.
        nodeWriter.write(delimiters.getComponent());

        if (origProcedureCode != null) {
            nodeWriter.write(delimiters.escape(origProcedureCode.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (origProcedureModifier1 != null) {
            nodeWriter.write(delimiters.escape(origProcedureModifier1.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (origProcedureModifier2 != null) {
            nodeWriter.write(delimiters.escape(origProcedureModifier2.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (origProcedureModifier3 != null) {
            nodeWriter.write(delimiters.escape(origProcedureModifier3.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (origProcedureModifier4 != null) {
            nodeWriter.write(delimiters.escape(origProcedureModifier4.toString()));
        }
        nodeWriter.write(delimiters.getComponent());

        if (origProcedureDescription != null) {
            nodeWriter.write(delimiters.escape(origProcedureDescription.toString()));
        }
        // Closes the original composite; origUnitsCnt follows as the seventh and last element.
        nodeWriter.write(delimiters.getField());

        if (origUnitsCnt != null) {
            nodeWriter.write(delimiters.escape(origUnitsCntEncoder.encode(origUnitsCnt)));
        }
        // A fully empty object writes six component separators, one field separator, four more
        // field separators, six component separators, one field separator and then the segment
        // terminator.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushed per segment, so output is pushed to the underlying stream before write returns.
        nodeWriter.flush();
    }

    public String getProcedureIdQualifier() {
        return this.procedureIdQualifier;
    }

    /**
     * Returns this so setters chain, for example new
     * ServicePaymentInfo().setProcedureIdQualifier(q).setProcedureCode(c).
     */
    public ServicePaymentInfo setProcedureIdQualifier(String procedureIdQualifier) {
        this.procedureIdQualifier = procedureIdQualifier;
        return this;
    }

    public String getProcedureCode() {
        return this.procedureCode;
    }

    public ServicePaymentInfo setProcedureCode(String procedureCode) {
        this.procedureCode = procedureCode;
        return this;
    }

    public String getProcedureModifier1() {
        return this.procedureModifier1;
    }

    public ServicePaymentInfo setProcedureModifier1(String procedureModifier1) {
        this.procedureModifier1 = procedureModifier1;
        return this;
    }

    public String getProcedureModifier2() {
        return this.procedureModifier2;
    }

    public ServicePaymentInfo setProcedureModifier2(String procedureModifier2) {
        this.procedureModifier2 = procedureModifier2;
        return this;
    }

    public String getProcedureModifier3() {
        return this.procedureModifier3;
    }

    public ServicePaymentInfo setProcedureModifier3(String procedureModifier3) {
        this.procedureModifier3 = procedureModifier3;
        return this;
    }

    public String getProcedureModifier4() {
        return this.procedureModifier4;
    }

    public ServicePaymentInfo setProcedureModifier4(String procedureModifier4) {
        this.procedureModifier4 = procedureModifier4;
        return this;
    }

    public String getProcedureDescription() {
        return this.procedureDescription;
    }

    public ServicePaymentInfo setProcedureDescription(String procedureDescription) {
        this.procedureDescription = procedureDescription;
        return this;
    }

    /**
     * Returned as stored; the setter keeps the caller's BigDecimal instance and hands back that
     * same instance here.
     */
    public BigDecimal getLineChargeAmnt() {
        return this.lineChargeAmnt;
    }

    public ServicePaymentInfo setLineChargeAmnt(BigDecimal lineChargeAmnt) {
        this.lineChargeAmnt = lineChargeAmnt;
        return this;
    }

    public BigDecimal getLinePaymentAmnt() {
        return this.linePaymentAmnt;
    }

    public ServicePaymentInfo setLinePaymentAmnt(BigDecimal linePaymentAmnt) {
        this.linePaymentAmnt = linePaymentAmnt;
        return this;
    }

    public String getRevenueCode() {
        return this.revenueCode;
    }

    public ServicePaymentInfo setRevenueCode(String revenueCode) {
        this.revenueCode = revenueCode;
        return this;
    }

    public BigDecimal getUnitsPaidCnt() {
        return this.unitsPaidCnt;
    }

    public ServicePaymentInfo setUnitsPaidCnt(BigDecimal unitsPaidCnt) {
        this.unitsPaidCnt = unitsPaidCnt;
        return this;
    }

    public String getOrigProcedureIdQualifier() {
        return this.origProcedureIdQualifier;
    }

    public ServicePaymentInfo setOrigProcedureIdQualifier(String origProcedureIdQualifier) {
        this.origProcedureIdQualifier = origProcedureIdQualifier;
        return this;
    }

    public String getOrigProcedureCode() {
        return this.origProcedureCode;
    }

    public ServicePaymentInfo setOrigProcedureCode(String origProcedureCode) {
        this.origProcedureCode = origProcedureCode;
        return this;
    }

    public String getOrigProcedureModifier1() {
        return this.origProcedureModifier1;
    }

    public ServicePaymentInfo setOrigProcedureModifier1(String origProcedureModifier1) {
        this.origProcedureModifier1 = origProcedureModifier1;
        return this;
    }

    public String getOrigProcedureModifier2() {
        return this.origProcedureModifier2;
    }

    public ServicePaymentInfo setOrigProcedureModifier2(String origProcedureModifier2) {
        this.origProcedureModifier2 = origProcedureModifier2;
        return this;
    }

    public String getOrigProcedureModifier3() {
        return this.origProcedureModifier3;
    }

    public ServicePaymentInfo setOrigProcedureModifier3(String origProcedureModifier3) {
        this.origProcedureModifier3 = origProcedureModifier3;
        return this;
    }

    public String getOrigProcedureModifier4() {
        return this.origProcedureModifier4;
    }

    public ServicePaymentInfo setOrigProcedureModifier4(String origProcedureModifier4) {
        this.origProcedureModifier4 = origProcedureModifier4;
        return this;
    }

    public String getOrigProcedureDescription() {
        return this.origProcedureDescription;
    }

    public ServicePaymentInfo setOrigProcedureDescription(String origProcedureDescription) {
        this.origProcedureDescription = origProcedureDescription;
        return this;
    }

    public BigDecimal getOrigUnitsCnt() {
        return this.origUnitsCnt;
    }

    /**
     * Setting null clears the element, so write leaves the last position empty.
     */
    public ServicePaymentInfo setOrigUnitsCnt(BigDecimal origUnitsCnt) {
        this.origUnitsCnt = origUnitsCnt;
        return this;
    }
}
