/*
 * Carries the nine elements of an outpatient adjudication segment (a rate, two amounts, five
 * remark codes and two more amounts) and writes them as one delimited segment. Numeric elements
 * are held as BigDecimal, each paired with its own BigDecimalDecoder that turns the value into
 * text inside write. Remark codes are strings, written as given after escaping. State is set only
 * through chained setters before write is called, and write reads it but never changes it.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**MOA Outpatient Adjudication Information
 */
public class MedicareOutpatientAdjudication implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private BigDecimal reimbursementRate;
    /**
     * One decoder instance per numeric field, built with the object and used only for its encode
     * call in write; no configuration is applied to it here.
     */
    private BigDecimalDecoder reimbursementRateEncoder = new BigDecimalDecoder();

    private BigDecimal claimHcpcsPayableAmnt;
    private BigDecimalDecoder claimHcpcsPayableAmntEncoder = new BigDecimalDecoder();

    /**
     * Remark codes occupy five consecutive elements, the third through the seventh, and are
     * written as plain strings.
     */
    private String claimPaymentRemarkCode1;

    private String claimPaymentRemarkCode2;

    private String claimPaymentRemarkCode3;

    private String claimPaymentRemarkCode4;

    private String claimPaymentRemarkCode5;

    private BigDecimal esrdPaymentAmnt;
    private BigDecimalDecoder esrdPaymentAmntEncoder = new BigDecimalDecoder();

    private BigDecimal nonpayableProfComponentAmnt;
    private BigDecimalDecoder nonpayableProfComponentAmntEncoder = new BigDecimalDecoder();

    /**
     * Walks the elements in declaration order, writing each non-null value as escaped text with a
     * field separator after each of the first eight. The segment delimiter follows
     * nonpayableProfComponentAmnt, and then the writer is flushed. Example: with the rate and
     * remark code 1 set and all else null, the output is rate F F code1 F F F F F F S, eight
     * separators in all.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (reimbursementRate != null) {
            // Numbers go through the decoder first and the resulting text then goes through
            // escape, the same escaping applied to string elements.
            nodeWriter.write(delimiters.escape(reimbursementRateEncoder.encode(reimbursementRate)));
        }
        nodeWriter.write(delimiters.getField());

        if (claimHcpcsPayableAmnt != null) {
            nodeWriter.write(delimiters.escape(claimHcpcsPayableAmntEncoder.encode(claimHcpcsPayableAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (claimPaymentRemarkCode1 != null) {
            // toString on a String yields the same string, so the code is written unchanged apart
            // from escaping.
            nodeWriter.write(delimiters.escape(claimPaymentRemarkCode1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (claimPaymentRemarkCode2 != null) {
            nodeWriter.write(delimiters.escape(claimPaymentRemarkCode2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (claimPaymentRemarkCode3 != null) {
            nodeWriter.write(delimiters.escape(claimPaymentRemarkCode3.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (claimPaymentRemarkCode4 != null) {
            nodeWriter.write(delimiters.escape(claimPaymentRemarkCode4.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (claimPaymentRemarkCode5 != null) {
            nodeWriter.write(delimiters.escape(claimPaymentRemarkCode5.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (esrdPaymentAmnt != null) {
            nodeWriter.write(delimiters.escape(esrdPaymentAmntEncoder.encode(esrdPaymentAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (nonpayableProfComponentAmnt != null) {
            nodeWriter.write(delimiters.escape(nonpayableProfComponentAmntEncoder.encode(nonpayableProfComponentAmnt)));
        }
        // No separator follows the last element; the segment delimiter closes the segment instead.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public BigDecimal getReimbursementRate() {
        return this.reimbursementRate;
    }

    /**
     * Stores the rate as given. No scale or range is enforced, so the written text is whatever the
     * decoder produces for this exact BigDecimal.
     */
    public MedicareOutpatientAdjudication setReimbursementRate(BigDecimal reimbursementRate) {
        this.reimbursementRate = reimbursementRate;
        return this;
    }

    public BigDecimal getClaimHcpcsPayableAmnt() {
        return this.claimHcpcsPayableAmnt;
    }

    public MedicareOutpatientAdjudication setClaimHcpcsPayableAmnt(BigDecimal claimHcpcsPayableAmnt) {
        this.claimHcpcsPayableAmnt = claimHcpcsPayableAmnt;
        return this;
    }

    public String getClaimPaymentRemarkCode1() {
        return this.claimPaymentRemarkCode1;
    }

    /**
     * Each remark code setter stores the string unchanged and returns this for chaining. Null
     * leaves that element empty but still present.
     */
    public MedicareOutpatientAdjudication setClaimPaymentRemarkCode1(String claimPaymentRemarkCode1) {
        this.claimPaymentRemarkCode1 = claimPaymentRemarkCode1;
        return this;
    }

    public String getClaimPaymentRemarkCode2() {
        return this.claimPaymentRemarkCode2;
    }

    public MedicareOutpatientAdjudication setClaimPaymentRemarkCode2(String claimPaymentRemarkCode2) {
        this.claimPaymentRemarkCode2 = claimPaymentRemarkCode2;
        return this;
    }

    public String getClaimPaymentRemarkCode3() {
        return this.claimPaymentRemarkCode3;
    }

    public MedicareOutpatientAdjudication setClaimPaymentRemarkCode3(String claimPaymentRemarkCode3) {
        this.claimPaymentRemarkCode3 = claimPaymentRemarkCode3;
        return this;
    }

    public String getClaimPaymentRemarkCode4() {
        return this.claimPaymentRemarkCode4;
    }

    public MedicareOutpatientAdjudication setClaimPaymentRemarkCode4(String claimPaymentRemarkCode4) {
        this.claimPaymentRemarkCode4 = claimPaymentRemarkCode4;
        return this;
    }

    public String getClaimPaymentRemarkCode5() {
        return this.claimPaymentRemarkCode5;
    }

    public MedicareOutpatientAdjudication setClaimPaymentRemarkCode5(String claimPaymentRemarkCode5) {
        this.claimPaymentRemarkCode5 = claimPaymentRemarkCode5;
        return this;
    }

    public BigDecimal getEsrdPaymentAmnt() {
        return this.esrdPaymentAmnt;
    }

    public MedicareOutpatientAdjudication setEsrdPaymentAmnt(BigDecimal esrdPaymentAmnt) {
        this.esrdPaymentAmnt = esrdPaymentAmnt;
        return this;
    }

    public BigDecimal getNonpayableProfComponentAmnt() {
        return this.nonpayableProfComponentAmnt;
    }

    /**
     * Clearing the last element with null still leaves the field separator before it, because that
     * separator is written after esrdPaymentAmnt in every case.
     */
    public MedicareOutpatientAdjudication setNonpayableProfComponentAmnt(BigDecimal nonpayableProfComponentAmnt) {
        this.nonpayableProfComponentAmnt = nonpayableProfComponentAmnt;
        return this;
    }
}
