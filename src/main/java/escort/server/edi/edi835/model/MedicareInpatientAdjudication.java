/*
 * Carries the twenty-four elements of an inpatient adjudication segment and writes them as one
 * delimited segment in a fixed order. Day counts and money amounts are all held as BigDecimal,
 * each with its own BigDecimalDecoder that turns the number into text during write. The five
 * remark codes are plain strings, placed in the fifth element and the twentieth to twenty-third.
 * Values are set through chained setters that return this, and write only reads them, leaving the
 * object unchanged.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**MIA Inpatient Adjudication Information
 */
public class MedicareInpatientAdjudication implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    /**
     * Counts of days are kept as BigDecimal like the amounts, so they share the same encode path
     * and may carry a fraction if one is set.
     */
    private BigDecimal coveredDaysCnt;
    /**
     * Each numeric field has its own decoder instance, created with the object. write calls only
     * its encode method, and none of them is configured here, so each uses the library's default
     * behaviour.
     */
    private BigDecimalDecoder coveredDaysCntEncoder = new BigDecimalDecoder();

    private BigDecimal ppsOperatingOutlierAmnt;
    /**
     * Second element of the segment.
     */
    private BigDecimalDecoder ppsOperatingOutlierAmntEncoder = new BigDecimalDecoder();

    private BigDecimal lifetimePsychiatricDaysCnt;
    private BigDecimalDecoder lifetimePsychiatricDaysCntEncoder = new BigDecimalDecoder();

    /**
     * Fourth element, and the last numeric one before the first remark code.
     */
    private BigDecimal claimDrgAmnt;
    private BigDecimalDecoder claimDrgAmntEncoder = new BigDecimalDecoder();

    /**
     * The first remark code sits in the fifth element, between claimDrgAmnt and the
     * disproportionate share amount, apart from the other four codes.
     */
    private String claimPaymentRemarkCode1;

    private BigDecimal claimDisproportionateShareAmnt;
    private BigDecimalDecoder claimDisproportionateShareAmntEncoder = new BigDecimalDecoder();

    private BigDecimal claimMspPassThroughAmnt;
    private BigDecimalDecoder claimMspPassThroughAmntEncoder = new BigDecimalDecoder();

    private BigDecimal claimPpsCapitalAmnt;
    private BigDecimalDecoder claimPpsCapitalAmntEncoder = new BigDecimalDecoder();

    private BigDecimal ppsCapitalFspDrgAmnt;
    private BigDecimalDecoder ppsCapitalFspDrgAmntEncoder = new BigDecimalDecoder();

    private BigDecimal ppsCapitalHspDrgAmnt;
    private BigDecimalDecoder ppsCapitalHspDrgAmntEncoder = new BigDecimalDecoder();

    private BigDecimal ppsCapitalDshDrgAmnt;
    private BigDecimalDecoder ppsCapitalDshDrgAmntEncoder = new BigDecimalDecoder();

    private BigDecimal oldCapitalAmnt;
    private BigDecimalDecoder oldCapitalAmntEncoder = new BigDecimalDecoder();

    private BigDecimal ppsCapitalImeAmnt;
    private BigDecimalDecoder ppsCapitalImeAmntEncoder = new BigDecimalDecoder();

    private BigDecimal ppsOperatingHospitalSpecificDrgAmnt;
    private BigDecimalDecoder ppsOperatingHospitalSpecificDrgAmntEncoder = new BigDecimalDecoder();

    /**
     * Another day count stored as BigDecimal; it is the fifteenth element.
     */
    private BigDecimal costReportDayCnt;
    private BigDecimalDecoder costReportDayCntEncoder = new BigDecimalDecoder();

    private BigDecimal ppsOperatingFederalSpecificDrgAmnt;
    private BigDecimalDecoder ppsOperatingFederalSpecificDrgAmntEncoder = new BigDecimalDecoder();

    private BigDecimal claimPpsOutlierAmnt;
    private BigDecimalDecoder claimPpsOutlierAmntEncoder = new BigDecimalDecoder();

    private BigDecimal claimIndirectTeachingAmnt;
    private BigDecimalDecoder claimIndirectTeachingAmntEncoder = new BigDecimalDecoder();

    private BigDecimal nonpayableProfComponentAmnt;
    private BigDecimalDecoder nonpayableProfComponentAmntEncoder = new BigDecimalDecoder();

    /**
     * Remark codes two to five are the twentieth to twenty-third elements, written in number
     * order.
     */
    private String claimPaymentRemarkCode2;

    private String claimPaymentRemarkCode3;

    private String claimPaymentRemarkCode4;

    private String claimPaymentRemarkCode5;

    /**
     * Last element of the segment, so it is followed by the segment delimiter rather than a field
     * separator.
     */
    private BigDecimal ppsCapitalExceptionAmnt;
    private BigDecimalDecoder ppsCapitalExceptionAmntEncoder = new BigDecimalDecoder();

    /**
     * Writes all twenty-four elements in one pass. For each, the value is encoded or taken as a
     * string, escaped, and written only if non-null, and a field separator follows every element
     * but the last. The number of separators is therefore fixed at twenty-three whatever is set,
     * which keeps each value at its position. Example: with only claimDrgAmnt and
     * claimPaymentRemarkCode1 set, the output is F F F amount F code F, then nineteen empty slots
     * before the segment delimiter.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        // Numbers are encoded to text first and then escaped, so delimiter characters in the
        // encoded text are treated the same as in string elements.
        if (coveredDaysCnt != null) {
            nodeWriter.write(delimiters.escape(coveredDaysCntEncoder.encode(coveredDaysCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (ppsOperatingOutlierAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsOperatingOutlierAmntEncoder.encode(ppsOperatingOutlierAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        // Third element. A null here, as everywhere, writes nothing but the separator after it.
        if (lifetimePsychiatricDaysCnt != null) {
            nodeWriter.write(delimiters.escape(lifetimePsychiatricDaysCntEncoder.encode(lifetimePsychiatricDaysCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (claimDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(claimDrgAmntEncoder.encode(claimDrgAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        // String element: toString on a String returns it unchanged, so only escaping alters it.
        if (claimPaymentRemarkCode1 != null) {
            nodeWriter.write(delimiters.escape(claimPaymentRemarkCode1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (claimDisproportionateShareAmnt != null) {
            nodeWriter.write(delimiters.escape(claimDisproportionateShareAmntEncoder.encode(claimDisproportionateShareAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (claimMspPassThroughAmnt != null) {
            nodeWriter.write(delimiters.escape(claimMspPassThroughAmntEncoder.encode(claimMspPassThroughAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (claimPpsCapitalAmnt != null) {
            nodeWriter.write(delimiters.escape(claimPpsCapitalAmntEncoder.encode(claimPpsCapitalAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (ppsCapitalFspDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsCapitalFspDrgAmntEncoder.encode(ppsCapitalFspDrgAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (ppsCapitalHspDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsCapitalHspDrgAmntEncoder.encode(ppsCapitalHspDrgAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (ppsCapitalDshDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsCapitalDshDrgAmntEncoder.encode(ppsCapitalDshDrgAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (oldCapitalAmnt != null) {
            nodeWriter.write(delimiters.escape(oldCapitalAmntEncoder.encode(oldCapitalAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (ppsCapitalImeAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsCapitalImeAmntEncoder.encode(ppsCapitalImeAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (ppsOperatingHospitalSpecificDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsOperatingHospitalSpecificDrgAmntEncoder.encode(ppsOperatingHospitalSpecificDrgAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        // Fifteenth element, the cost report day count, encoded through its own decoder like the
        // amounts.
        if (costReportDayCnt != null) {
            nodeWriter.write(delimiters.escape(costReportDayCntEncoder.encode(costReportDayCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (ppsOperatingFederalSpecificDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsOperatingFederalSpecificDrgAmntEncoder.encode(ppsOperatingFederalSpecificDrgAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (claimPpsOutlierAmnt != null) {
            nodeWriter.write(delimiters.escape(claimPpsOutlierAmntEncoder.encode(claimPpsOutlierAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (claimIndirectTeachingAmnt != null) {
            nodeWriter.write(delimiters.escape(claimIndirectTeachingAmntEncoder.encode(claimIndirectTeachingAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        // Nineteenth element; the four remaining remark codes come after it.
        if (nonpayableProfComponentAmnt != null) {
            nodeWriter.write(delimiters.escape(nonpayableProfComponentAmntEncoder.encode(nonpayableProfComponentAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        // Remark codes two through five follow in number order, each with its trailing separator,
        // even when the codes before them are null.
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

        // Twenty-fourth and last element, written just before the closing segment delimiter.
        if (ppsCapitalExceptionAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsCapitalExceptionAmntEncoder.encode(ppsCapitalExceptionAmnt)));
        }
        // Ending with the segment delimiter instead of a field separator means trailing empty
        // elements still appear as empty slots before it and are never trimmed.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes on every write so each completed segment leaves any buffer in nodeWriter.
        nodeWriter.flush();
    }

    /**
     * Getters return the stored reference as is. BigDecimal is immutable, so callers cannot alter
     * the stored value through it.
     */
    public BigDecimal getCoveredDaysCnt() {
        return this.coveredDaysCnt;
    }

    /**
     * Setters store the value unchanged and return this, so a segment can be built in one chained
     * expression. Passing null clears the element to an empty slot.
     */
    public MedicareInpatientAdjudication setCoveredDaysCnt(BigDecimal coveredDaysCnt) {
        this.coveredDaysCnt = coveredDaysCnt;
        return this;
    }

    public BigDecimal getPpsOperatingOutlierAmnt() {
        return this.ppsOperatingOutlierAmnt;
    }

    public MedicareInpatientAdjudication setPpsOperatingOutlierAmnt(BigDecimal ppsOperatingOutlierAmnt) {
        this.ppsOperatingOutlierAmnt = ppsOperatingOutlierAmnt;
        return this;
    }

    public BigDecimal getLifetimePsychiatricDaysCnt() {
        return this.lifetimePsychiatricDaysCnt;
    }

    public MedicareInpatientAdjudication setLifetimePsychiatricDaysCnt(BigDecimal lifetimePsychiatricDaysCnt) {
        this.lifetimePsychiatricDaysCnt = lifetimePsychiatricDaysCnt;
        return this;
    }

    public BigDecimal getClaimDrgAmnt() {
        return this.claimDrgAmnt;
    }

    /**
     * No rounding or scale is applied when an amount is stored; write uses whatever text the
     * decoder produces for the exact value held.
     */
    public MedicareInpatientAdjudication setClaimDrgAmnt(BigDecimal claimDrgAmnt) {
        this.claimDrgAmnt = claimDrgAmnt;
        return this;
    }

    public String getClaimPaymentRemarkCode1() {
        return this.claimPaymentRemarkCode1;
    }

    /**
     * Remark code setters accept any string without checking it against a code list, and null
     * clears the fifth element.
     */
    public MedicareInpatientAdjudication setClaimPaymentRemarkCode1(String claimPaymentRemarkCode1) {
        this.claimPaymentRemarkCode1 = claimPaymentRemarkCode1;
        return this;
    }

    public BigDecimal getClaimDisproportionateShareAmnt() {
        return this.claimDisproportionateShareAmnt;
    }

    public MedicareInpatientAdjudication setClaimDisproportionateShareAmnt(BigDecimal claimDisproportionateShareAmnt) {
        this.claimDisproportionateShareAmnt = claimDisproportionateShareAmnt;
        return this;
    }

    public BigDecimal getClaimMspPassThroughAmnt() {
        return this.claimMspPassThroughAmnt;
    }

    public MedicareInpatientAdjudication setClaimMspPassThroughAmnt(BigDecimal claimMspPassThroughAmnt) {
        this.claimMspPassThroughAmnt = claimMspPassThroughAmnt;
        return this;
    }

    public BigDecimal getClaimPpsCapitalAmnt() {
        return this.claimPpsCapitalAmnt;
    }

    public MedicareInpatientAdjudication setClaimPpsCapitalAmnt(BigDecimal claimPpsCapitalAmnt) {
        this.claimPpsCapitalAmnt = claimPpsCapitalAmnt;
        return this;
    }

    public BigDecimal getPpsCapitalFspDrgAmnt() {
        return this.ppsCapitalFspDrgAmnt;
    }

    public MedicareInpatientAdjudication setPpsCapitalFspDrgAmnt(BigDecimal ppsCapitalFspDrgAmnt) {
        this.ppsCapitalFspDrgAmnt = ppsCapitalFspDrgAmnt;
        return this;
    }

    public BigDecimal getPpsCapitalHspDrgAmnt() {
        return this.ppsCapitalHspDrgAmnt;
    }

    public MedicareInpatientAdjudication setPpsCapitalHspDrgAmnt(BigDecimal ppsCapitalHspDrgAmnt) {
        this.ppsCapitalHspDrgAmnt = ppsCapitalHspDrgAmnt;
        return this;
    }

    public BigDecimal getPpsCapitalDshDrgAmnt() {
        return this.ppsCapitalDshDrgAmnt;
    }

    public MedicareInpatientAdjudication setPpsCapitalDshDrgAmnt(BigDecimal ppsCapitalDshDrgAmnt) {
        this.ppsCapitalDshDrgAmnt = ppsCapitalDshDrgAmnt;
        return this;
    }

    public BigDecimal getOldCapitalAmnt() {
        return this.oldCapitalAmnt;
    }

    public MedicareInpatientAdjudication setOldCapitalAmnt(BigDecimal oldCapitalAmnt) {
        this.oldCapitalAmnt = oldCapitalAmnt;
        return this;
    }

    public BigDecimal getPpsCapitalImeAmnt() {
        return this.ppsCapitalImeAmnt;
    }

    public MedicareInpatientAdjudication setPpsCapitalImeAmnt(BigDecimal ppsCapitalImeAmnt) {
        this.ppsCapitalImeAmnt = ppsCapitalImeAmnt;
        return this;
    }

    public BigDecimal getPpsOperatingHospitalSpecificDrgAmnt() {
        return this.ppsOperatingHospitalSpecificDrgAmnt;
    }

    public MedicareInpatientAdjudication setPpsOperatingHospitalSpecificDrgAmnt(BigDecimal ppsOperatingHospitalSpecificDrgAmnt) {
        this.ppsOperatingHospitalSpecificDrgAmnt = ppsOperatingHospitalSpecificDrgAmnt;
        return this;
    }

    public BigDecimal getCostReportDayCnt() {
        return this.costReportDayCnt;
    }

    /**
     * Setting this day count fills the fifteenth element; a fractional value is not rejected here.
     */
    public MedicareInpatientAdjudication setCostReportDayCnt(BigDecimal costReportDayCnt) {
        this.costReportDayCnt = costReportDayCnt;
        return this;
    }

    public BigDecimal getPpsOperatingFederalSpecificDrgAmnt() {
        return this.ppsOperatingFederalSpecificDrgAmnt;
    }

    public MedicareInpatientAdjudication setPpsOperatingFederalSpecificDrgAmnt(BigDecimal ppsOperatingFederalSpecificDrgAmnt) {
        this.ppsOperatingFederalSpecificDrgAmnt = ppsOperatingFederalSpecificDrgAmnt;
        return this;
    }

    public BigDecimal getClaimPpsOutlierAmnt() {
        return this.claimPpsOutlierAmnt;
    }

    public MedicareInpatientAdjudication setClaimPpsOutlierAmnt(BigDecimal claimPpsOutlierAmnt) {
        this.claimPpsOutlierAmnt = claimPpsOutlierAmnt;
        return this;
    }

    public BigDecimal getClaimIndirectTeachingAmnt() {
        return this.claimIndirectTeachingAmnt;
    }

    public MedicareInpatientAdjudication setClaimIndirectTeachingAmnt(BigDecimal claimIndirectTeachingAmnt) {
        this.claimIndirectTeachingAmnt = claimIndirectTeachingAmnt;
        return this;
    }

    public BigDecimal getNonpayableProfComponentAmnt() {
        return this.nonpayableProfComponentAmnt;
    }

    public MedicareInpatientAdjudication setNonpayableProfComponentAmnt(BigDecimal nonpayableProfComponentAmnt) {
        this.nonpayableProfComponentAmnt = nonpayableProfComponentAmnt;
        return this;
    }

    public String getClaimPaymentRemarkCode2() {
        return this.claimPaymentRemarkCode2;
    }

    /**
     * Codes two to five are independent fields. Setting a higher one without the lower ones leaves
     * the lower slots empty but in place.
     */
    public MedicareInpatientAdjudication setClaimPaymentRemarkCode2(String claimPaymentRemarkCode2) {
        this.claimPaymentRemarkCode2 = claimPaymentRemarkCode2;
        return this;
    }

    public String getClaimPaymentRemarkCode3() {
        return this.claimPaymentRemarkCode3;
    }

    public MedicareInpatientAdjudication setClaimPaymentRemarkCode3(String claimPaymentRemarkCode3) {
        this.claimPaymentRemarkCode3 = claimPaymentRemarkCode3;
        return this;
    }

    public String getClaimPaymentRemarkCode4() {
        return this.claimPaymentRemarkCode4;
    }

    public MedicareInpatientAdjudication setClaimPaymentRemarkCode4(String claimPaymentRemarkCode4) {
        this.claimPaymentRemarkCode4 = claimPaymentRemarkCode4;
        return this;
    }

    public String getClaimPaymentRemarkCode5() {
        return this.claimPaymentRemarkCode5;
    }

    public MedicareInpatientAdjudication setClaimPaymentRemarkCode5(String claimPaymentRemarkCode5) {
        this.claimPaymentRemarkCode5 = claimPaymentRemarkCode5;
        return this;
    }

    public BigDecimal getPpsCapitalExceptionAmnt() {
        return this.ppsCapitalExceptionAmnt;
    }

    /**
     * Sets the final element. Clearing it with null leaves the segment ending in a field separator
     * followed directly by the segment delimiter.
     */
    public MedicareInpatientAdjudication setPpsCapitalExceptionAmnt(BigDecimal ppsCapitalExceptionAmnt) {
        this.ppsCapitalExceptionAmnt = ppsCapitalExceptionAmnt;
        return this;
    }
}
