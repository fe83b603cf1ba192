/*
 * Collects fifteen element values for one segment and writes them as delimited text through the
 * EDIWritable contract. Three values are BigDecimal amounts or counts, each encoded by a dedicated
 * BigDecimalDecoder, and the other twelve are strings passed only through escaping. Setters return
 * the instance so a segment can be built in one chained expression before write is called.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**SV1 Professional Service
 */
public class ProfessionalService implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String procedureId;

    private BigDecimal lineChargeAmnt;
    /**
     * Every BigDecimal field has its own encoder instance, created with the object and used only
     * by write.
     */
    private BigDecimalDecoder lineChargeAmntEncoder = new BigDecimalDecoder();

    private String unitBasisMeasCode;

    private BigDecimal serviceUnitCnt;
    private BigDecimalDecoder serviceUnitCntEncoder = new BigDecimalDecoder();

    private String placeOfServiceCode;

    private String serviceTypeCode;

    private String diagnosisCodePointer;

    private BigDecimal monetaryAmount;
    private BigDecimalDecoder monetaryAmountEncoder = new BigDecimalDecoder();

    private String emergencyInd;

    private String multipleProcedureCode;

    private String epsdtInd;

    private String familyPlanningInd;

    private String reviewCode;

    private String nationalLocalAssignedReviewValue;

    private String copayStatusCode;

    /**
     * Writes fifteen positional elements, each of the first fourteen followed by a field delimiter
     * even when empty, and ends with the segment delimiter; the segment identifier is not written
     * here. With * and ~, procedureId P, lineChargeAmnt set and the rest null, the output is P, *,
     * the encoded charge, thirteen * and then ~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        // Null only suppresses the value; the field delimiter after the block keeps later elements
        // in place.
        if (procedureId != null) {
            nodeWriter.write(delimiters.escape(procedureId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (lineChargeAmnt != null) {
            // The charge is encoded to text by its paired decoder and then escaped; no currency
            // formatting or rounding happens in this class.
            nodeWriter.write(delimiters.escape(lineChargeAmntEncoder.encode(lineChargeAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (unitBasisMeasCode != null) {
            nodeWriter.write(delimiters.escape(unitBasisMeasCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (serviceUnitCnt != null) {
            nodeWriter.write(delimiters.escape(serviceUnitCntEncoder.encode(serviceUnitCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (placeOfServiceCode != null) {
            nodeWriter.write(delimiters.escape(placeOfServiceCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (serviceTypeCode != null) {
            nodeWriter.write(delimiters.escape(serviceTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The pointer is one opaque string element here; this class does not split, count or
        // validate it.
        if (diagnosisCodePointer != null) {
            nodeWriter.write(delimiters.escape(diagnosisCodePointer.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // A second amount slot, encoded the same way as the line charge but by a separate encoder
        // instance.
        if (monetaryAmount != null) {
            nodeWriter.write(delimiters.escape(monetaryAmountEncoder.encode(monetaryAmount)));
        }
        nodeWriter.write(delimiters.getField());

        if (emergencyInd != null) {
            nodeWriter.write(delimiters.escape(emergencyInd.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The indicator elements that follow are plain strings; their allowed values are not
        // checked before writing.
        if (multipleProcedureCode != null) {
            nodeWriter.write(delimiters.escape(multipleProcedureCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (epsdtInd != null) {
            nodeWriter.write(delimiters.escape(epsdtInd.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (familyPlanningInd != null) {
            nodeWriter.write(delimiters.escape(familyPlanningInd.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (reviewCode != null) {
            nodeWriter.write(delimiters.escape(reviewCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Review code and the assigned review value are separate adjacent slots, each left empty
        // independently.
        if (nationalLocalAssignedReviewValue != null) {
            nodeWriter.write(delimiters.escape(nationalLocalAssignedReviewValue.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Final element, so no field delimiter follows it.
        if (copayStatusCode != null) {
            nodeWriter.write(delimiters.escape(copayStatusCode.toString()));
        }
        // Trailing empty elements are kept, so the delimiter count per segment is the same for any
        // mix of null values.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Each segment is flushed as soon as it is complete; the caller keeps ownership of the
        // Writer and closes it.
        nodeWriter.flush();
    }

    public String getProcedureId() {
        return this.procedureId;
    }

    /**
     * Stores the reference without validation and returns this for chaining; null makes this
     * element empty on write.
     */
    public ProfessionalService setProcedureId(String procedureId) {
        this.procedureId = procedureId;
        return this;
    }

    public BigDecimal getLineChargeAmnt() {
        return this.lineChargeAmnt;
    }

    /**
     * The amount is kept exactly as passed; any scale it carries reaches the encoder unchanged.
     */
    public ProfessionalService setLineChargeAmnt(BigDecimal lineChargeAmnt) {
        this.lineChargeAmnt = lineChargeAmnt;
        return this;
    }

    public String getUnitBasisMeasCode() {
        return this.unitBasisMeasCode;
    }

    public ProfessionalService setUnitBasisMeasCode(String unitBasisMeasCode) {
        this.unitBasisMeasCode = unitBasisMeasCode;
        return this;
    }

    public BigDecimal getServiceUnitCnt() {
        return this.serviceUnitCnt;
    }

    /**
     * Counts are BigDecimal, so fractional units are accepted and written however the encoder
     * renders them.
     */
    public ProfessionalService setServiceUnitCnt(BigDecimal serviceUnitCnt) {
        this.serviceUnitCnt = serviceUnitCnt;
        return this;
    }

    public String getPlaceOfServiceCode() {
        return this.placeOfServiceCode;
    }

    public ProfessionalService setPlaceOfServiceCode(String placeOfServiceCode) {
        this.placeOfServiceCode = placeOfServiceCode;
        return this;
    }

    public String getServiceTypeCode() {
        return this.serviceTypeCode;
    }

    public ProfessionalService setServiceTypeCode(String serviceTypeCode) {
        this.serviceTypeCode = serviceTypeCode;
        return this;
    }

    public String getDiagnosisCodePointer() {
        return this.diagnosisCodePointer;
    }

    public ProfessionalService setDiagnosisCodePointer(String diagnosisCodePointer) {
        this.diagnosisCodePointer = diagnosisCodePointer;
        return this;
    }

    public BigDecimal getMonetaryAmount() {
        return this.monetaryAmount;
    }

    public ProfessionalService setMonetaryAmount(BigDecimal monetaryAmount) {
        this.monetaryAmount = monetaryAmount;
        return this;
    }

    public String getEmergencyInd() {
        return this.emergencyInd;
    }

    public ProfessionalService setEmergencyInd(String emergencyInd) {
        this.emergencyInd = emergencyInd;
        return this;
    }

    public String getMultipleProcedureCode() {
        return this.multipleProcedureCode;
    }

    public ProfessionalService setMultipleProcedureCode(String multipleProcedureCode) {
        this.multipleProcedureCode = multipleProcedureCode;
        return this;
    }

    public String getEpsdtInd() {
        return this.epsdtInd;
    }

    /**
     * Accepts any indicator text; the value is only escaped when written, never mapped or checked.
     */
    public ProfessionalService setEpsdtInd(String epsdtInd) {
        this.epsdtInd = epsdtInd;
        return this;
    }

    public String getFamilyPlanningInd() {
        return this.familyPlanningInd;
    }

    public ProfessionalService setFamilyPlanningInd(String familyPlanningInd) {
        this.familyPlanningInd = familyPlanningInd;
        return this;
    }

    public String getReviewCode() {
        return this.reviewCode;
    }

    public ProfessionalService setReviewCode(String reviewCode) {
        this.reviewCode = reviewCode;
        return this;
    }

    public String getNationalLocalAssignedReviewValue() {
        return this.nationalLocalAssignedReviewValue;
    }

    public ProfessionalService setNationalLocalAssignedReviewValue(String nationalLocalAssignedReviewValue) {
        this.nationalLocalAssignedReviewValue = nationalLocalAssignedReviewValue;
        return this;
    }

    public String getCopayStatusCode() {
        return this.copayStatusCode;
    }

    public ProfessionalService setCopayStatusCode(String copayStatusCode) {
        this.copayStatusCode = copayStatusCode;
        return this;
    }
}
