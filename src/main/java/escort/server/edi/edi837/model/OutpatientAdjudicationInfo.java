package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**MOA Outpatient Adjudication Information
 */
public class OutpatientAdjudicationInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private BigDecimal reimbursementRate;
    private BigDecimalDecoder reimbursementRateEncoder = new BigDecimalDecoder();

    private BigDecimal hcpcsPayableAmnt;
    private BigDecimalDecoder hcpcsPayableAmntEncoder = new BigDecimalDecoder();

    private String remarkCode1;

    private String remarkCode2;

    private String remarkCode3;

    private String remarkCode4;

    private String remarkCode5;

    private BigDecimal esrdPaymentAmnt;
    private BigDecimalDecoder esrdPaymentAmntEncoder = new BigDecimalDecoder();

    private BigDecimal nonpayableProfComponentAmnt;
    private BigDecimalDecoder nonpayableProfComponentAmntEncoder = new BigDecimalDecoder();

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (reimbursementRate != null) {
            nodeWriter.write(delimiters.escape(reimbursementRateEncoder.encode(reimbursementRate)));
        }
        nodeWriter.write(delimiters.getField());

        if (hcpcsPayableAmnt != null) {
            nodeWriter.write(delimiters.escape(hcpcsPayableAmntEncoder.encode(hcpcsPayableAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (remarkCode1 != null) {
            nodeWriter.write(delimiters.escape(remarkCode1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (remarkCode2 != null) {
            nodeWriter.write(delimiters.escape(remarkCode2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (remarkCode3 != null) {
            nodeWriter.write(delimiters.escape(remarkCode3.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (remarkCode4 != null) {
            nodeWriter.write(delimiters.escape(remarkCode4.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (remarkCode5 != null) {
            nodeWriter.write(delimiters.escape(remarkCode5.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (esrdPaymentAmnt != null) {
            nodeWriter.write(delimiters.escape(esrdPaymentAmntEncoder.encode(esrdPaymentAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (nonpayableProfComponentAmnt != null) {
            nodeWriter.write(delimiters.escape(nonpayableProfComponentAmntEncoder.encode(nonpayableProfComponentAmnt)));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public BigDecimal getReimbursementRate() {
        return this.reimbursementRate;
    }

    public OutpatientAdjudicationInfo setReimbursementRate(BigDecimal reimbursementRate) {
        this.reimbursementRate = reimbursementRate;
        return this;
    }

    public BigDecimal getHcpcsPayableAmnt() {
        return this.hcpcsPayableAmnt;
    }

    public OutpatientAdjudicationInfo setHcpcsPayableAmnt(BigDecimal hcpcsPayableAmnt) {
        this.hcpcsPayableAmnt = hcpcsPayableAmnt;
        return this;
    }

    public String getRemarkCode1() {
        return this.remarkCode1;
    }

    public OutpatientAdjudicationInfo setRemarkCode1(String remarkCode1) {
        this.remarkCode1 = remarkCode1;
        return this;
    }

    public String getRemarkCode2() {
        return this.remarkCode2;
    }

    public OutpatientAdjudicationInfo setRemarkCode2(String remarkCode2) {
        this.remarkCode2 = remarkCode2;
        return this;
    }

    public String getRemarkCode3() {
        return this.remarkCode3;
    }

    public OutpatientAdjudicationInfo setRemarkCode3(String remarkCode3) {
        this.remarkCode3 = remarkCode3;
        return this;
    }

    public String getRemarkCode4() {
        return this.remarkCode4;
    }

    public OutpatientAdjudicationInfo setRemarkCode4(String remarkCode4) {
        this.remarkCode4 = remarkCode4;
        return this;
    }

    public String getRemarkCode5() {
        return this.remarkCode5;
    }

    public OutpatientAdjudicationInfo setRemarkCode5(String remarkCode5) {
        this.remarkCode5 = remarkCode5;
        return this;
    }

    public BigDecimal getEsrdPaymentAmnt() {
        return this.esrdPaymentAmnt;
    }

    public OutpatientAdjudicationInfo setEsrdPaymentAmnt(BigDecimal esrdPaymentAmnt) {
        this.esrdPaymentAmnt = esrdPaymentAmnt;
        return this;
    }

    public BigDecimal getNonpayableProfComponentAmnt() {
        return this.nonpayableProfComponentAmnt;
    }

    public OutpatientAdjudicationInfo setNonpayableProfComponentAmnt(BigDecimal nonpayableProfComponentAmnt) {
        this.nonpayableProfComponentAmnt = nonpayableProfComponentAmnt;
        return this;
    }
}
