/*
 * Models one pricing segment of fifteen fields: ten code or identifier strings and five BigDecimal
 * amounts, rates or units, each numeric field paired with its own decoder. write emits all fifteen
 * in declaration order as one delimited segment. Numbers pass through their decoder and then
 * escaping, and strings are only escaped. Callers fill the instance through chained setters and
 * then call write once.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**HCP Health Care Pricing
 */
public class PriceInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    /**
     * The first slot of the segment. A null value here still leaves an empty slot followed by a
     * separator.
     */
    private String pricingMethodology;

    private BigDecimal repricedAllowedAmnt;
    /**
     * Each numeric field has its own decoder, created with the object and used only in write. The
     * fields below follow the same pairing.
     */
    private BigDecimalDecoder repricedAllowedAmntEncoder = new BigDecimalDecoder();

    private BigDecimal repricedSavingAmnt;
    private BigDecimalDecoder repricedSavingAmntEncoder = new BigDecimalDecoder();

    private String repricingOrgId;

    /**
     * Held as a BigDecimal like the amounts, so it is converted through its own decoder rather
     * than written with toString.
     */
    private BigDecimal repricingRate;
    private BigDecimalDecoder repricingRateEncoder = new BigDecimalDecoder();

    private String repricedDrgCode;

    private BigDecimal repricedApprovedAmnt;
    private BigDecimalDecoder repricedApprovedAmntEncoder = new BigDecimalDecoder();

    /**
     * Written just before productServiceIdQual, which in turn precedes repricedProcedureCode.
     */
    private String repricedRevenueCode;

    /**
     * Written immediately before repricedProcedureCode, keeping the two adjacent in the output.
     */
    private String productServiceIdQual;

    private String repricedProcedureCode;

    /**
     * Written immediately before repricedApprovedUnits. The two are stored independently, and
     * either can be null.
     */
    private String unitBasisMeasCode;

    private BigDecimal repricedApprovedUnits;
    private BigDecimalDecoder repricedApprovedUnitsEncoder = new BigDecimalDecoder();

    private String rejectReasonCode;

    private String policyComplianceCode;

    private String exceptionCode;

    /**
     * Fifteen fields give fourteen field separators, written even for null values, followed by the
     * segment delimiter. With * and ~, pricingMethodology 00, repricedAllowedAmnt 80 and the rest
     * null yield 00*X*************~, where X is the encoder's text for 80 and thirteen *
     * characters follow it. An all-null instance yields fourteen * characters then ~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (pricingMethodology != null) {
            nodeWriter.write(delimiters.escape(pricingMethodology.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Checking for null before calling encode means a missing amount is never passed to the
        // decoder and simply leaves the slot empty.
        if (repricedAllowedAmnt != null) {
            nodeWriter.write(delimiters.escape(repricedAllowedAmntEncoder.encode(repricedAllowedAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (repricedSavingAmnt != null) {
            nodeWriter.write(delimiters.escape(repricedSavingAmntEncoder.encode(repricedSavingAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (repricingOrgId != null) {
            nodeWriter.write(delimiters.escape(repricingOrgId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (repricingRate != null) {
            nodeWriter.write(delimiters.escape(repricingRateEncoder.encode(repricingRate)));
        }
        nodeWriter.write(delimiters.getField());

        if (repricedDrgCode != null) {
            nodeWriter.write(delimiters.escape(repricedDrgCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (repricedApprovedAmnt != null) {
            nodeWriter.write(delimiters.escape(repricedApprovedAmntEncoder.encode(repricedApprovedAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (repricedRevenueCode != null) {
            nodeWriter.write(delimiters.escape(repricedRevenueCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (productServiceIdQual != null) {
            nodeWriter.write(delimiters.escape(productServiceIdQual.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (repricedProcedureCode != null) {
            nodeWriter.write(delimiters.escape(repricedProcedureCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (unitBasisMeasCode != null) {
            nodeWriter.write(delimiters.escape(unitBasisMeasCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (repricedApprovedUnits != null) {
            nodeWriter.write(delimiters.escape(repricedApprovedUnitsEncoder.encode(repricedApprovedUnits)));
        }
        nodeWriter.write(delimiters.getField());

        if (rejectReasonCode != null) {
            nodeWriter.write(delimiters.escape(rejectReasonCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (policyComplianceCode != null) {
            nodeWriter.write(delimiters.escape(policyComplianceCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The last field. It is followed by the segment delimiter, not a separator, so any field
        // added after it must take over that delimiter.
        if (exceptionCode != null) {
            nodeWriter.write(delimiters.escape(exceptionCode.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes once per segment, after all fifteen values and the delimiter are written.
        nodeWriter.flush();
    }

    public String getPricingMethodology() {
        return this.pricingMethodology;
    }

    public PriceInfo setPricingMethodology(String pricingMethodology) {
        this.pricingMethodology = pricingMethodology;
        return this;
    }

    public BigDecimal getRepricedAllowedAmnt() {
        return this.repricedAllowedAmnt;
    }

    /**
     * Stores the reference as is, and BigDecimal's immutability keeps later caller arithmetic from
     * changing it. Passing null empties the slot on the next write.
     */
    public PriceInfo setRepricedAllowedAmnt(BigDecimal repricedAllowedAmnt) {
        this.repricedAllowedAmnt = repricedAllowedAmnt;
        return this;
    }

    public BigDecimal getRepricedSavingAmnt() {
        return this.repricedSavingAmnt;
    }

    public PriceInfo setRepricedSavingAmnt(BigDecimal repricedSavingAmnt) {
        this.repricedSavingAmnt = repricedSavingAmnt;
        return this;
    }

    public String getRepricingOrgId() {
        return this.repricingOrgId;
    }

    public PriceInfo setRepricingOrgId(String repricingOrgId) {
        this.repricingOrgId = repricingOrgId;
        return this;
    }

    public BigDecimal getRepricingRate() {
        return this.repricingRate;
    }

    public PriceInfo setRepricingRate(BigDecimal repricingRate) {
        this.repricingRate = repricingRate;
        return this;
    }

    public String getRepricedDrgCode() {
        return this.repricedDrgCode;
    }

    public PriceInfo setRepricedDrgCode(String repricedDrgCode) {
        this.repricedDrgCode = repricedDrgCode;
        return this;
    }

    public BigDecimal getRepricedApprovedAmnt() {
        return this.repricedApprovedAmnt;
    }

    public PriceInfo setRepricedApprovedAmnt(BigDecimal repricedApprovedAmnt) {
        this.repricedApprovedAmnt = repricedApprovedAmnt;
        return this;
    }

    public String getRepricedRevenueCode() {
        return this.repricedRevenueCode;
    }

    public PriceInfo setRepricedRevenueCode(String repricedRevenueCode) {
        this.repricedRevenueCode = repricedRevenueCode;
        return this;
    }

    public String getProductServiceIdQual() {
        return this.productServiceIdQual;
    }

    public PriceInfo setProductServiceIdQual(String productServiceIdQual) {
        this.productServiceIdQual = productServiceIdQual;
        return this;
    }

    public String getRepricedProcedureCode() {
        return this.repricedProcedureCode;
    }

    public PriceInfo setRepricedProcedureCode(String repricedProcedureCode) {
        this.repricedProcedureCode = repricedProcedureCode;
        return this;
    }

    public String getUnitBasisMeasCode() {
        return this.unitBasisMeasCode;
    }

    public PriceInfo setUnitBasisMeasCode(String unitBasisMeasCode) {
        this.unitBasisMeasCode = unitBasisMeasCode;
        return this;
    }

    public BigDecimal getRepricedApprovedUnits() {
        return this.repricedApprovedUnits;
    }

    /**
     * Units are kept as a BigDecimal, so fractional quantities are allowed. Their unit of measure
     * comes from unitBasisMeasCode, which is set separately.
     */
    public PriceInfo setRepricedApprovedUnits(BigDecimal repricedApprovedUnits) {
        this.repricedApprovedUnits = repricedApprovedUnits;
        return this;
    }

    public String getRejectReasonCode() {
        return this.rejectReasonCode;
    }

    public PriceInfo setRejectReasonCode(String rejectReasonCode) {
        this.rejectReasonCode = rejectReasonCode;
        return this;
    }

    public String getPolicyComplianceCode() {
        return this.policyComplianceCode;
    }

    public PriceInfo setPolicyComplianceCode(String policyComplianceCode) {
        this.policyComplianceCode = policyComplianceCode;
        return this;
    }

    public String getExceptionCode() {
        return this.exceptionCode;
    }

    public PriceInfo setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
        return this;
    }
}
