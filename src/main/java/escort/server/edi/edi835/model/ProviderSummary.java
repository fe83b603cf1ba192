/*
 * Holds the totals of one provider summary segment and writes them out as a single delimited EDI
 * segment through the Smooks EDIWritable contract. Each of the 24 values is paired with its own
 * encoder, which turns it into text. Callers fill the object through chained setters, in any
 * order. Then write emits every value in a fixed position order, ending with the segment
 * terminator. The constructor fixes the date format before any write, and no other configuration
 * is done, so the numeric encoders run with their default settings.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Properties;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.javabean.decoders.DateDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**TS3 Provider Summary Information
 */
public class ProviderSummary implements Serializable, EDIWritable {

    /**
     * Fixed version id, so serialized instances stay readable across builds only while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * First element of the segment; as a String it needs no encoder and is only escaped on output.
     */
    private String providerId;

    private String facilityTypeCode;

    /**
     * Set by the caller; the paired encoder below turns it into text only when write runs, and the
     * constructor configures that encoder.
     */
    private Date fiscalPeriodDate;
    private DateDecoder fiscalPeriodDateEncoder = new DateDecoder();

    /**
     * A count kept as BigDecimal and encoded with the same encoder type as the amounts, so nothing
     * here forces it to be a whole number.
     */
    private BigDecimal totalClaimCnt;
    private BigDecimalDecoder totalClaimCntEncoder = new BigDecimalDecoder();

    /**
     * Each amount below has its own encoder instance next to it, and write always pairs a value
     * with the encoder of the same name.
     */
    private BigDecimal totalClaimChargeAmnt;
    private BigDecimalDecoder totalClaimChargeAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalCoveredChargeAmnt;
    private BigDecimalDecoder totalCoveredChargeAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalNoncoveredChargeAmnt;
    private BigDecimalDecoder totalNoncoveredChargeAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalDeniedChargeAmnt;
    private BigDecimalDecoder totalDeniedChargeAmntEncoder = new BigDecimalDecoder();

    /**
     * A plain amount field; like every value here it may stay null, which leaves its element empty
     * in the written segment.
     */
    private BigDecimal totalProviderPaymentAmnt;
    private BigDecimalDecoder totalProviderPaymentAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalInterestAmnt;
    private BigDecimalDecoder totalInterestAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalContractualAdjAmnt;
    private BigDecimalDecoder totalContractualAdjAmntEncoder = new BigDecimalDecoder();

    /**
     * Written as the twelfth element of the segment, between the contractual adjustment and the
     * MSP payer amount.
     */
    private BigDecimal totalGrammRudmanReductionAmnt;
    private BigDecimalDecoder totalGrammRudmanReductionAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalMspPayerAmnt;
    private BigDecimalDecoder totalMspPayerAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalBloodDeductibleAmnt;
    private BigDecimalDecoder totalBloodDeductibleAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalNonLabChargeAmnt;
    private BigDecimalDecoder totalNonLabChargeAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalCoinsuranceAmnt;
    private BigDecimalDecoder totalCoinsuranceAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalHcpcsReportedChargeAmnt;
    private BigDecimalDecoder totalHcpcsReportedChargeAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalHcpcsPayableAmnt;
    private BigDecimalDecoder totalHcpcsPayableAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalDeductibleAmnt;
    private BigDecimalDecoder totalDeductibleAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalProfComponentAmnt;
    private BigDecimalDecoder totalProfComponentAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalMspPatientLiabilityMetAmnt;
    private BigDecimalDecoder totalMspPatientLiabilityMetAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalPatientReimbursementAmnt;
    private BigDecimalDecoder totalPatientReimbursementAmntEncoder = new BigDecimalDecoder();

    /**
     * Second count in the segment, written as the twenty-third element, just before the last
     * value.
     */
    private BigDecimal totalPipClaimCnt;
    private BigDecimalDecoder totalPipClaimCntEncoder = new BigDecimalDecoder();

    /**
     * Last value of the segment; write follows it with the segment terminator instead of a field
     * separator.
     */
    private BigDecimal totalPipAdjAmnt;
    private BigDecimalDecoder totalPipAdjAmntEncoder = new BigDecimalDecoder();

    /**
     * Configures the date encoder once per instance, so the fiscal period date is encoded with
     * this pattern on every write.
     */
    public ProviderSummary() {
        Properties fiscalPeriodDateEncoderProperties = new Properties();
        // The pattern gives eight digits with no separators: a four-digit year, then a two-digit
        // month, then a two-digit day.
        fiscalPeriodDateEncoderProperties.setProperty("format", "yyyyMMdd");
        fiscalPeriodDateEncoder.setConfiguration(fiscalPeriodDateEncoderProperties);
    }

    /**
     * Writes only the element values, starting with the provider id; no segment identifier or
     * leading separator is written here. Values are written in declaration order, each escaped
     * through the given Delimiters, with a field separator between elements and the segment
     * delimiter at the end. IOExceptions from the writer propagate and can leave a partly written
     * segment.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        // A null value writes nothing, but the separator below is still written, so the element
        // keeps its position and later values do not shift left.
        if (providerId != null) {
            // escape applies the delimiter set's escaping, so that a delimiter character inside
            // the value cannot split the element.
            nodeWriter.write(delimiters.escape(providerId.toString()));
        }
        // Written after every element except the last, so 24 elements give 23 field separators.
        nodeWriter.write(delimiters.getField());

        if (facilityTypeCode != null) {
            nodeWriter.write(delimiters.escape(facilityTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Encoded with the pattern set in the constructor, then escaped like any other value.
        if (fiscalPeriodDate != null) {
            nodeWriter.write(delimiters.escape(fiscalPeriodDateEncoder.encode(fiscalPeriodDate)));
        }
        nodeWriter.write(delimiters.getField());

        // The BigDecimal encoder produces the text, and that text is escaped before it is written.
        if (totalClaimCnt != null) {
            nodeWriter.write(delimiters.escape(totalClaimCntEncoder.encode(totalClaimCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalClaimChargeAmnt != null) {
            nodeWriter.write(delimiters.escape(totalClaimChargeAmntEncoder.encode(totalClaimChargeAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalCoveredChargeAmnt != null) {
            nodeWriter.write(delimiters.escape(totalCoveredChargeAmntEncoder.encode(totalCoveredChargeAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalNoncoveredChargeAmnt != null) {
            nodeWriter.write(delimiters.escape(totalNoncoveredChargeAmntEncoder.encode(totalNoncoveredChargeAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalDeniedChargeAmnt != null) {
            nodeWriter.write(delimiters.escape(totalDeniedChargeAmntEncoder.encode(totalDeniedChargeAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        // Same pattern as the elements above: encode, escape, write, then the field separator even
        // when the value is null.
        if (totalProviderPaymentAmnt != null) {
            nodeWriter.write(delimiters.escape(totalProviderPaymentAmntEncoder.encode(totalProviderPaymentAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalInterestAmnt != null) {
            nodeWriter.write(delimiters.escape(totalInterestAmntEncoder.encode(totalInterestAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalContractualAdjAmnt != null) {
            nodeWriter.write(delimiters.escape(totalContractualAdjAmntEncoder.encode(totalContractualAdjAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalGrammRudmanReductionAmnt != null) {
            nodeWriter.write(delimiters.escape(totalGrammRudmanReductionAmntEncoder.encode(totalGrammRudmanReductionAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalMspPayerAmnt != null) {
            nodeWriter.write(delimiters.escape(totalMspPayerAmntEncoder.encode(totalMspPayerAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalBloodDeductibleAmnt != null) {
            nodeWriter.write(delimiters.escape(totalBloodDeductibleAmntEncoder.encode(totalBloodDeductibleAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalNonLabChargeAmnt != null) {
            nodeWriter.write(delimiters.escape(totalNonLabChargeAmntEncoder.encode(totalNonLabChargeAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalCoinsuranceAmnt != null) {
            nodeWriter.write(delimiters.escape(totalCoinsuranceAmntEncoder.encode(totalCoinsuranceAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalHcpcsReportedChargeAmnt != null) {
            nodeWriter.write(delimiters.escape(totalHcpcsReportedChargeAmntEncoder.encode(totalHcpcsReportedChargeAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalHcpcsPayableAmnt != null) {
            nodeWriter.write(delimiters.escape(totalHcpcsPayableAmntEncoder.encode(totalHcpcsPayableAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalDeductibleAmnt != null) {
            nodeWriter.write(delimiters.escape(totalDeductibleAmntEncoder.encode(totalDeductibleAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalProfComponentAmnt != null) {
            nodeWriter.write(delimiters.escape(totalProfComponentAmntEncoder.encode(totalProfComponentAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalMspPatientLiabilityMetAmnt != null) {
            nodeWriter.write(delimiters.escape(totalMspPatientLiabilityMetAmntEncoder.encode(totalMspPatientLiabilityMetAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalPatientReimbursementAmnt != null) {
            nodeWriter.write(delimiters.escape(totalPatientReimbursementAmntEncoder.encode(totalPatientReimbursementAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalPipClaimCnt != null) {
            nodeWriter.write(delimiters.escape(totalPipClaimCntEncoder.encode(totalPipClaimCnt)));
        }
        nodeWriter.write(delimiters.getField());

        // Example: with only providerId "P1" and this value set, a field delimiter of * and a
        // segment delimiter of ~, the output is P1, then 23 asterisks, then the encoded value,
        // then ~.
        if (totalPipAdjAmnt != null) {
            nodeWriter.write(delimiters.escape(totalPipAdjAmntEncoder.encode(totalPipAdjAmnt)));
        }
        // Closes the segment; the last element gets no trailing field separator.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes after each segment, so a buffered writer hands the finished segment on before
        // write returns.
        nodeWriter.flush();
    }

    /**
     * Returns the stored value as is, including null when it was never set.
     */
    public String getProviderId() {
        return this.providerId;
    }

    /**
     * Returns this so setters can be chained; passing null clears the value, and its element is
     * then written empty.
     */
    public ProviderSummary setProviderId(String providerId) {
        this.providerId = providerId;
        return this;
    }

    public String getFacilityTypeCode() {
        return this.facilityTypeCode;
    }

    public ProviderSummary setFacilityTypeCode(String facilityTypeCode) {
        this.facilityTypeCode = facilityTypeCode;
        return this;
    }

    /**
     * Returns the same Date object that is held, so changing it afterwards changes what write
     * emits.
     */
    public Date getFiscalPeriodDate() {
        return this.fiscalPeriodDate;
    }

    /**
     * Stores the given Date reference, not a copy; its text form is produced only when write runs.
     */
    public ProviderSummary setFiscalPeriodDate(Date fiscalPeriodDate) {
        this.fiscalPeriodDate = fiscalPeriodDate;
        return this;
    }

    public BigDecimal getTotalClaimCnt() {
        return this.totalClaimCnt;
    }

    /**
     * Any scale on the given value is passed to the encoder unchanged; nothing here rounds it.
     */
    public ProviderSummary setTotalClaimCnt(BigDecimal totalClaimCnt) {
        this.totalClaimCnt = totalClaimCnt;
        return this;
    }

    public BigDecimal getTotalClaimChargeAmnt() {
        return this.totalClaimChargeAmnt;
    }

    public ProviderSummary setTotalClaimChargeAmnt(BigDecimal totalClaimChargeAmnt) {
        this.totalClaimChargeAmnt = totalClaimChargeAmnt;
        return this;
    }

    public BigDecimal getTotalCoveredChargeAmnt() {
        return this.totalCoveredChargeAmnt;
    }

    public ProviderSummary setTotalCoveredChargeAmnt(BigDecimal totalCoveredChargeAmnt) {
        this.totalCoveredChargeAmnt = totalCoveredChargeAmnt;
        return this;
    }

    public BigDecimal getTotalNoncoveredChargeAmnt() {
        return this.totalNoncoveredChargeAmnt;
    }

    public ProviderSummary setTotalNoncoveredChargeAmnt(BigDecimal totalNoncoveredChargeAmnt) {
        this.totalNoncoveredChargeAmnt = totalNoncoveredChargeAmnt;
        return this;
    }

    public BigDecimal getTotalDeniedChargeAmnt() {
        return this.totalDeniedChargeAmnt;
    }

    public ProviderSummary setTotalDeniedChargeAmnt(BigDecimal totalDeniedChargeAmnt) {
        this.totalDeniedChargeAmnt = totalDeniedChargeAmnt;
        return this;
    }

    public BigDecimal getTotalProviderPaymentAmnt() {
        return this.totalProviderPaymentAmnt;
    }

    public ProviderSummary setTotalProviderPaymentAmnt(BigDecimal totalProviderPaymentAmnt) {
        this.totalProviderPaymentAmnt = totalProviderPaymentAmnt;
        return this;
    }

    public BigDecimal getTotalInterestAmnt() {
        return this.totalInterestAmnt;
    }

    public ProviderSummary setTotalInterestAmnt(BigDecimal totalInterestAmnt) {
        this.totalInterestAmnt = totalInterestAmnt;
        return this;
    }

    public BigDecimal getTotalContractualAdjAmnt() {
        return this.totalContractualAdjAmnt;
    }

    public ProviderSummary setTotalContractualAdjAmnt(BigDecimal totalContractualAdjAmnt) {
        this.totalContractualAdjAmnt = totalContractualAdjAmnt;
        return this;
    }

    public BigDecimal getTotalGrammRudmanReductionAmnt() {
        return this.totalGrammRudmanReductionAmnt;
    }

    public ProviderSummary setTotalGrammRudmanReductionAmnt(BigDecimal totalGrammRudmanReductionAmnt) {
        this.totalGrammRudmanReductionAmnt = totalGrammRudmanReductionAmnt;
        return this;
    }

    public BigDecimal getTotalMspPayerAmnt() {
        return this.totalMspPayerAmnt;
    }

    public ProviderSummary setTotalMspPayerAmnt(BigDecimal totalMspPayerAmnt) {
        this.totalMspPayerAmnt = totalMspPayerAmnt;
        return this;
    }

    public BigDecimal getTotalBloodDeductibleAmnt() {
        return this.totalBloodDeductibleAmnt;
    }

    public ProviderSummary setTotalBloodDeductibleAmnt(BigDecimal totalBloodDeductibleAmnt) {
        this.totalBloodDeductibleAmnt = totalBloodDeductibleAmnt;
        return this;
    }

    public BigDecimal getTotalNonLabChargeAmnt() {
        return this.totalNonLabChargeAmnt;
    }

    public ProviderSummary setTotalNonLabChargeAmnt(BigDecimal totalNonLabChargeAmnt) {
        this.totalNonLabChargeAmnt = totalNonLabChargeAmnt;
        return this;
    }

    public BigDecimal getTotalCoinsuranceAmnt() {
        return this.totalCoinsuranceAmnt;
    }

    public ProviderSummary setTotalCoinsuranceAmnt(BigDecimal totalCoinsuranceAmnt) {
        this.totalCoinsuranceAmnt = totalCoinsuranceAmnt;
        return this;
    }

    public BigDecimal getTotalHcpcsReportedChargeAmnt() {
        return this.totalHcpcsReportedChargeAmnt;
    }

    public ProviderSummary setTotalHcpcsReportedChargeAmnt(BigDecimal totalHcpcsReportedChargeAmnt) {
        this.totalHcpcsReportedChargeAmnt = totalHcpcsReportedChargeAmnt;
        return this;
    }

    public BigDecimal getTotalHcpcsPayableAmnt() {
        return this.totalHcpcsPayableAmnt;
    }

    public ProviderSummary setTotalHcpcsPayableAmnt(BigDecimal totalHcpcsPayableAmnt) {
        this.totalHcpcsPayableAmnt = totalHcpcsPayableAmnt;
        return this;
    }

    public BigDecimal getTotalDeductibleAmnt() {
        return this.totalDeductibleAmnt;
    }

    public ProviderSummary setTotalDeductibleAmnt(BigDecimal totalDeductibleAmnt) {
        this.totalDeductibleAmnt = totalDeductibleAmnt;
        return this;
    }

    public BigDecimal getTotalProfComponentAmnt() {
        return this.totalProfComponentAmnt;
    }

    public ProviderSummary setTotalProfComponentAmnt(BigDecimal totalProfComponentAmnt) {
        this.totalProfComponentAmnt = totalProfComponentAmnt;
        return this;
    }

    public BigDecimal getTotalMspPatientLiabilityMetAmnt() {
        return this.totalMspPatientLiabilityMetAmnt;
    }

    public ProviderSummary setTotalMspPatientLiabilityMetAmnt(BigDecimal totalMspPatientLiabilityMetAmnt) {
        this.totalMspPatientLiabilityMetAmnt = totalMspPatientLiabilityMetAmnt;
        return this;
    }

    public BigDecimal getTotalPatientReimbursementAmnt() {
        return this.totalPatientReimbursementAmnt;
    }

    public ProviderSummary setTotalPatientReimbursementAmnt(BigDecimal totalPatientReimbursementAmnt) {
        this.totalPatientReimbursementAmnt = totalPatientReimbursementAmnt;
        return this;
    }

    public BigDecimal getTotalPipClaimCnt() {
        return this.totalPipClaimCnt;
    }

    /**
     * Like every setter here, it does no range or sign check; the value is written as given.
     */
    public ProviderSummary setTotalPipClaimCnt(BigDecimal totalPipClaimCnt) {
        this.totalPipClaimCnt = totalPipClaimCnt;
        return this;
    }

    public BigDecimal getTotalPipAdjAmnt() {
        return this.totalPipAdjAmnt;
    }

    /**
     * Sets the value written last in the segment, directly before the segment delimiter.
     */
    public ProviderSummary setTotalPipAdjAmnt(BigDecimal totalPipAdjAmnt) {
        this.totalPipAdjAmnt = totalPipAdjAmnt;
        return this;
    }
}
