/*
 * Models one twelve-element segment whose values are set with chained setters and serialized by
 * write in a fixed positional order. Five values are BigDecimal, each rendered by its own
 * BigDecimalDecoder, and the rest are strings that are only escaped. Unset values remain null and
 * come out as empty elements, so the number of field delimiters per segment never changes.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**CR2 Spinal Manipulation Service Information
 */
public class ProfSpinalServiceInfo implements Serializable, EDIWritable {

    /**
     * Held constant so serialized instances stay readable across recompiles that keep the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private BigDecimal treatmentSeriesNum;
    /**
     * Encoder fields pair one to one with the numeric values and are used only inside write.
     */
    private BigDecimalDecoder treatmentSeriesNumEncoder = new BigDecimalDecoder();

    private BigDecimal treatmentCnt;
    private BigDecimalDecoder treatmentCntEncoder = new BigDecimalDecoder();

    private String subluxationLevelCode1;

    private String subluxationLevelCode2;

    private String unitBasisMeasCode;

    private BigDecimal treatmentPeriodCnt;
    private BigDecimalDecoder treatmentPeriodCntEncoder = new BigDecimalDecoder();

    private BigDecimal monthlyTreatmentCnt;
    private BigDecimalDecoder monthlyTreatmentCntEncoder = new BigDecimalDecoder();

    private String patientConditionCode;

    private String complicationInd;

    private String patientConditionDescription1;

    private String patientConditionDescription2;

    private String xrayAvailabilityInd;

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        // Numbers are turned into text by encode and then escaped; an exception from either step
        // or from the Writer leaves the segment half written.
        if (treatmentSeriesNum != null) {
            nodeWriter.write(delimiters.escape(treatmentSeriesNumEncoder.encode(treatmentSeriesNum)));
        }
        nodeWriter.write(delimiters.getField());

        if (treatmentCnt != null) {
            nodeWriter.write(delimiters.escape(treatmentCntEncoder.encode(treatmentCnt)));
        }
        nodeWriter.write(delimiters.getField());

        // The two subluxation codes fill adjacent slots; setting only the second leaves an empty
        // element before it.
        if (subluxationLevelCode1 != null) {
            nodeWriter.write(delimiters.escape(subluxationLevelCode1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (subluxationLevelCode2 != null) {
            nodeWriter.write(delimiters.escape(subluxationLevelCode2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The unit basis code sits between the subluxation codes and the period count, so moving
        // this block shifts every later element.
        if (unitBasisMeasCode != null) {
            nodeWriter.write(delimiters.escape(unitBasisMeasCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Period count and monthly count are separate numeric slots, each with its own encoder and
        // null check.
        if (treatmentPeriodCnt != null) {
            nodeWriter.write(delimiters.escape(treatmentPeriodCntEncoder.encode(treatmentPeriodCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (monthlyTreatmentCnt != null) {
            nodeWriter.write(delimiters.escape(monthlyTreatmentCntEncoder.encode(monthlyTreatmentCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (patientConditionCode != null) {
            nodeWriter.write(delimiters.escape(patientConditionCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (complicationInd != null) {
            nodeWriter.write(delimiters.escape(complicationInd.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Both description lines are escaped free text with no length limit or trimming applied
        // here.
        if (patientConditionDescription1 != null) {
            nodeWriter.write(delimiters.escape(patientConditionDescription1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (patientConditionDescription2 != null) {
            nodeWriter.write(delimiters.escape(patientConditionDescription2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Last value: it is followed by the segment delimiter rather than a field delimiter.
        if (xrayAvailabilityInd != null) {
            nodeWriter.write(delimiters.escape(xrayAvailabilityInd.toString()));
        }
        // No trailing empty elements are dropped, so all eleven field delimiters appear even when
        // later values are null.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushing per segment pushes the text to the underlying output immediately; closing the
        // Writer is left to the caller.
        nodeWriter.flush();
    }

    public BigDecimal getTreatmentSeriesNum() {
        return this.treatmentSeriesNum;
    }

    /**
     * Stores the value as given and returns this so calls can be chained; null clears the element
     * for the next write.
     */
    public ProfSpinalServiceInfo setTreatmentSeriesNum(BigDecimal treatmentSeriesNum) {
        this.treatmentSeriesNum = treatmentSeriesNum;
        return this;
    }

    public BigDecimal getTreatmentCnt() {
        return this.treatmentCnt;
    }

    public ProfSpinalServiceInfo setTreatmentCnt(BigDecimal treatmentCnt) {
        this.treatmentCnt = treatmentCnt;
        return this;
    }

    public String getSubluxationLevelCode1() {
        return this.subluxationLevelCode1;
    }

    /**
     * Accepts any string; no code list check is made, and the value is only escaped when written.
     */
    public ProfSpinalServiceInfo setSubluxationLevelCode1(String subluxationLevelCode1) {
        this.subluxationLevelCode1 = subluxationLevelCode1;
        return this;
    }

    public String getSubluxationLevelCode2() {
        return this.subluxationLevelCode2;
    }

    public ProfSpinalServiceInfo setSubluxationLevelCode2(String subluxationLevelCode2) {
        this.subluxationLevelCode2 = subluxationLevelCode2;
        return this;
    }

    public String getUnitBasisMeasCode() {
        return this.unitBasisMeasCode;
    }

    public ProfSpinalServiceInfo setUnitBasisMeasCode(String unitBasisMeasCode) {
        this.unitBasisMeasCode = unitBasisMeasCode;
        return this;
    }

    public BigDecimal getTreatmentPeriodCnt() {
        return this.treatmentPeriodCnt;
    }

    public ProfSpinalServiceInfo setTreatmentPeriodCnt(BigDecimal treatmentPeriodCnt) {
        this.treatmentPeriodCnt = treatmentPeriodCnt;
        return this;
    }

    public BigDecimal getMonthlyTreatmentCnt() {
        return this.monthlyTreatmentCnt;
    }

    public ProfSpinalServiceInfo setMonthlyTreatmentCnt(BigDecimal monthlyTreatmentCnt) {
        this.monthlyTreatmentCnt = monthlyTreatmentCnt;
        return this;
    }

    public String getPatientConditionCode() {
        return this.patientConditionCode;
    }

    public ProfSpinalServiceInfo setPatientConditionCode(String patientConditionCode) {
        this.patientConditionCode = patientConditionCode;
        return this;
    }

    public String getComplicationInd() {
        return this.complicationInd;
    }

    public ProfSpinalServiceInfo setComplicationInd(String complicationInd) {
        this.complicationInd = complicationInd;
        return this;
    }

    public String getPatientConditionDescription1() {
        return this.patientConditionDescription1;
    }

    public ProfSpinalServiceInfo setPatientConditionDescription1(String patientConditionDescription1) {
        this.patientConditionDescription1 = patientConditionDescription1;
        return this;
    }

    public String getPatientConditionDescription2() {
        return this.patientConditionDescription2;
    }

    public ProfSpinalServiceInfo setPatientConditionDescription2(String patientConditionDescription2) {
        this.patientConditionDescription2 = patientConditionDescription2;
        return this;
    }

    public String getXrayAvailabilityInd() {
        return this.xrayAvailabilityInd;
    }

    public ProfSpinalServiceInfo setXrayAvailabilityInd(String xrayAvailabilityInd) {
        this.xrayAvailabilityInd = xrayAvailabilityInd;
        return this;
    }
}
