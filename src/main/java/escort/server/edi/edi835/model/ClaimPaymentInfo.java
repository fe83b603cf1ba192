/*
 * Holds the values of one claim payment segment, from claim id, status and amounts through the drg
 * code, weight and fraction, and writes them as a single EDI segment. write emits all thirteen
 * values in declaration order, escaping each non-null one, separating them with field delimiters
 * and ending with the segment delimiter before flushing. Null values leave empty positions but
 * keep their delimiters, so later values never shift. The five BigDecimal values are encoded by
 * their own BigDecimalDecoder, while strings are written as held. Setters return this, so a chain
 * of calls can fill the object.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**CLP Claim Payment Information
 */
public class ClaimPaymentInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    /**
     * First value written; a null claimId makes the segment begin with a field delimiter.
     */
    private String claimId;

    private String claimStatusCode;

    private BigDecimal totalCharge;
    /**
     * Each BigDecimal field has a paired decoder, created with default settings and used only by
     * write to encode it.
     */
    private BigDecimalDecoder totalChargeEncoder = new BigDecimalDecoder();

    private BigDecimal paymentAmnt;
    private BigDecimalDecoder paymentAmntEncoder = new BigDecimalDecoder();

    private BigDecimal patientRespAmnt;
    private BigDecimalDecoder patientRespAmntEncoder = new BigDecimalDecoder();

    private String claimFilingIndicatorCode;

    private String payerClaimCntrlNum;

    private String facilityTypeCode;

    private String claimFrequencyCode;

    private String patientStatusCode;

    private String drgCode;

    /**
     * The two decimal values that close the segment, each with its own decoder.
     */
    private BigDecimal drgWeight;
    private BigDecimalDecoder drgWeightEncoder = new BigDecimalDecoder();

    private BigDecimal dischargeFraction;
    private BigDecimalDecoder dischargeFractionEncoder = new BigDecimalDecoder();

    /**
     * Example with '*' and '~': claimId "A1", claimStatusCode "1" and all else null writes "A1*1",
     * then eleven '*' and '~'.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (claimId != null) {
            nodeWriter.write(delimiters.escape(claimId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (claimStatusCode != null) {
            nodeWriter.write(delimiters.escape(claimStatusCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (totalCharge != null) {
            // The decoder's encode turns the amount into text, which is then escaped like any
            // string value.
            nodeWriter.write(delimiters.escape(totalChargeEncoder.encode(totalCharge)));
        }
        nodeWriter.write(delimiters.getField());

        if (paymentAmnt != null) {
            nodeWriter.write(delimiters.escape(paymentAmntEncoder.encode(paymentAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (patientRespAmnt != null) {
            nodeWriter.write(delimiters.escape(patientRespAmntEncoder.encode(patientRespAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (claimFilingIndicatorCode != null) {
            nodeWriter.write(delimiters.escape(claimFilingIndicatorCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // payerClaimCntrlNum is the seventh value; a null here still keeps facilityTypeCode in the
        // eighth position.
        if (payerClaimCntrlNum != null) {
            nodeWriter.write(delimiters.escape(payerClaimCntrlNum.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (facilityTypeCode != null) {
            nodeWriter.write(delimiters.escape(facilityTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (claimFrequencyCode != null) {
            nodeWriter.write(delimiters.escape(claimFrequencyCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (patientStatusCode != null) {
            nodeWriter.write(delimiters.escape(patientStatusCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (drgCode != null) {
            nodeWriter.write(delimiters.escape(drgCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // drgWeight and dischargeFraction are the last two values and, like the amounts, go
        // through their own decoders.
        if (drgWeight != null) {
            nodeWriter.write(delimiters.escape(drgWeightEncoder.encode(drgWeight)));
        }
        nodeWriter.write(delimiters.getField());

        if (dischargeFraction != null) {
            nodeWriter.write(delimiters.escape(dischargeFractionEncoder.encode(dischargeFraction)));
        }
        // After dischargeFraction only the segment delimiter is written, never a trailing field
        // delimiter.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushing pushes the finished segment to the underlying writer before write returns.
        nodeWriter.flush();
    }

    public String getClaimId() {
        return this.claimId;
    }

    public ClaimPaymentInfo setClaimId(String claimId) {
        this.claimId = claimId;
        return this;
    }

    public String getClaimStatusCode() {
        return this.claimStatusCode;
    }

    public ClaimPaymentInfo setClaimStatusCode(String claimStatusCode) {
        this.claimStatusCode = claimStatusCode;
        return this;
    }

    public BigDecimal getTotalCharge() {
        return this.totalCharge;
    }

    /**
     * Stored by reference; null blanks the third position on the next write.
     */
    public ClaimPaymentInfo setTotalCharge(BigDecimal totalCharge) {
        this.totalCharge = totalCharge;
        return this;
    }

    public BigDecimal getPaymentAmnt() {
        return this.paymentAmnt;
    }

    public ClaimPaymentInfo setPaymentAmnt(BigDecimal paymentAmnt) {
        this.paymentAmnt = paymentAmnt;
        return this;
    }

    public BigDecimal getPatientRespAmnt() {
        return this.patientRespAmnt;
    }

    /**
     * patientRespAmnt is written fifth, right after the payment amount.
     */
    public ClaimPaymentInfo setPatientRespAmnt(BigDecimal patientRespAmnt) {
        this.patientRespAmnt = patientRespAmnt;
        return this;
    }

    public String getClaimFilingIndicatorCode() {
        return this.claimFilingIndicatorCode;
    }

    public ClaimPaymentInfo setClaimFilingIndicatorCode(String claimFilingIndicatorCode) {
        this.claimFilingIndicatorCode = claimFilingIndicatorCode;
        return this;
    }

    public String getPayerClaimCntrlNum() {
        return this.payerClaimCntrlNum;
    }

    public ClaimPaymentInfo setPayerClaimCntrlNum(String payerClaimCntrlNum) {
        this.payerClaimCntrlNum = payerClaimCntrlNum;
        return this;
    }

    public String getFacilityTypeCode() {
        return this.facilityTypeCode;
    }

    public ClaimPaymentInfo setFacilityTypeCode(String facilityTypeCode) {
        this.facilityTypeCode = facilityTypeCode;
        return this;
    }

    public String getClaimFrequencyCode() {
        return this.claimFrequencyCode;
    }

    /**
     * claimFrequencyCode is the ninth value written.
     */
    public ClaimPaymentInfo setClaimFrequencyCode(String claimFrequencyCode) {
        this.claimFrequencyCode = claimFrequencyCode;
        return this;
    }

    public String getPatientStatusCode() {
        return this.patientStatusCode;
    }

    public ClaimPaymentInfo setPatientStatusCode(String patientStatusCode) {
        this.patientStatusCode = patientStatusCode;
        return this;
    }

    public String getDrgCode() {
        return this.drgCode;
    }

    public ClaimPaymentInfo setDrgCode(String drgCode) {
        this.drgCode = drgCode;
        return this;
    }

    public BigDecimal getDrgWeight() {
        return this.drgWeight;
    }

    /**
     * drgWeight is written twelfth, encoded by drgWeightEncoder.
     */
    public ClaimPaymentInfo setDrgWeight(BigDecimal drgWeight) {
        this.drgWeight = drgWeight;
        return this;
    }

    public BigDecimal getDischargeFraction() {
        return this.dischargeFraction;
    }

    /**
     * dischargeFraction is the thirteenth and final value; a null ends the segment with an empty
     * position before the segment delimiter.
     */
    public ClaimPaymentInfo setDischargeFraction(BigDecimal dischargeFraction) {
        this.dischargeFraction = dischargeFraction;
        return this;
    }
}
