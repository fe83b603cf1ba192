/*
 * Holds nineteen numeric totals of a provider supplemental summary segment and writes them as one
 * delimited EDI segment through the Smooks EDIWritable contract. Each BigDecimal value has its own
 * encoder. The class has no constructor, so all encoders keep their default configuration. Callers
 * set values through chained setters. Then write emits them in a fixed order, leaving empty
 * elements for null values and closing with the segment terminator.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**TS2 Provider Supplemental Summary Information
 */
public class ProviderSupplementSummary implements Serializable, EDIWritable {

    /**
     * Fixed version id, so serialized instances stay readable across builds only while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * First element of the segment; write emits it with no separator or segment identifier in
     * front.
     */
    private BigDecimal totalDrgAmnt;
    /**
     * Created with default settings, since this class configures none of its encoders; the same
     * holds for every encoder below.
     */
    private BigDecimalDecoder totalDrgAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalFederalSpecificAmnt;
    private BigDecimalDecoder totalFederalSpecificAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalHospitalSpecificAmnt;
    private BigDecimalDecoder totalHospitalSpecificAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalDisproportionateShareAmnt;
    private BigDecimalDecoder totalDisproportionateShareAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalCapitalAmnt;
    private BigDecimalDecoder totalCapitalAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalIndirectMedicalEducationAmnt;
    private BigDecimalDecoder totalIndirectMedicalEducationAmntEncoder = new BigDecimalDecoder();

    /**
     * A day count stored as BigDecimal and encoded like the amounts, so the code does not require
     * a whole number.
     */
    private BigDecimal totalOutlierDayCnt;
    private BigDecimalDecoder totalOutlierDayCntEncoder = new BigDecimalDecoder();

    private BigDecimal totalDayOutlierAmnt;
    private BigDecimalDecoder totalDayOutlierAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalCostOutlierAmnt;
    private BigDecimalDecoder totalCostOutlierAmntEncoder = new BigDecimalDecoder();

    /**
     * An average, so fractional values are expected here; whatever scale the value has goes to the
     * encoder unchanged.
     */
    private BigDecimal averageDrgLengthOfStay;
    private BigDecimalDecoder averageDrgLengthOfStayEncoder = new BigDecimalDecoder();

    private BigDecimal totalDischargeCnt;
    private BigDecimalDecoder totalDischargeCntEncoder = new BigDecimalDecoder();

    private BigDecimal totalCostReportDayCnt;
    private BigDecimalDecoder totalCostReportDayCntEncoder = new BigDecimalDecoder();

    private BigDecimal totalCoveredDayCnt;
    private BigDecimalDecoder totalCoveredDayCntEncoder = new BigDecimalDecoder();

    private BigDecimal totalNoncoveredDayCnt;
    private BigDecimalDecoder totalNoncoveredDayCntEncoder = new BigDecimalDecoder();

    private BigDecimal totalMspPassThroughAmnt;
    private BigDecimalDecoder totalMspPassThroughAmntEncoder = new BigDecimalDecoder();

    /**
     * Another average kept as BigDecimal, written as the sixteenth element.
     */
    private BigDecimal averageDrgWeight;
    private BigDecimalDecoder averageDrgWeightEncoder = new BigDecimalDecoder();

    private BigDecimal totalPpsCapitalFspDrgAmnt;
    private BigDecimalDecoder totalPpsCapitalFspDrgAmntEncoder = new BigDecimalDecoder();

    private BigDecimal totalPpsCapitalHspDrgAmnt;
    private BigDecimalDecoder totalPpsCapitalHspDrgAmntEncoder = new BigDecimalDecoder();

    /**
     * Last value pair; write ends the segment after this element.
     */
    private BigDecimal totalPpsDshDrgAmnt;
    private BigDecimalDecoder totalPpsDshDrgAmntEncoder = new BigDecimalDecoder();

    /**
     * Writes the nineteen values in declaration order. Each non-null value is encoded and escaped,
     * and each element except the last is followed by a field separator. No segment identifier is
     * written, so the output starts with the first value or, if that is null, directly with a
     * separator. Writer IOExceptions propagate and may leave the segment half written.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        // Null skips only the value; the separator after it is still written, which keeps later
        // elements in their positions.
        if (totalDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(totalDrgAmntEncoder.encode(totalDrgAmnt)));
        }
        // Nineteen elements give eighteen field separators, whatever values are null.
        nodeWriter.write(delimiters.getField());

        // escape applies the delimiter set's escaping, so that a delimiter character inside an
        // encoded value cannot split the element.
        if (totalFederalSpecificAmnt != null) {
            nodeWriter.write(delimiters.escape(totalFederalSpecificAmntEncoder.encode(totalFederalSpecificAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalHospitalSpecificAmnt != null) {
            nodeWriter.write(delimiters.escape(totalHospitalSpecificAmntEncoder.encode(totalHospitalSpecificAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalDisproportionateShareAmnt != null) {
            nodeWriter.write(delimiters.escape(totalDisproportionateShareAmntEncoder.encode(totalDisproportionateShareAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalCapitalAmnt != null) {
            nodeWriter.write(delimiters.escape(totalCapitalAmntEncoder.encode(totalCapitalAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalIndirectMedicalEducationAmnt != null) {
            nodeWriter.write(delimiters.escape(totalIndirectMedicalEducationAmntEncoder.encode(totalIndirectMedicalEducationAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalOutlierDayCnt != null) {
            nodeWriter.write(delimiters.escape(totalOutlierDayCntEncoder.encode(totalOutlierDayCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalDayOutlierAmnt != null) {
            nodeWriter.write(delimiters.escape(totalDayOutlierAmntEncoder.encode(totalDayOutlierAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalCostOutlierAmnt != null) {
            nodeWriter.write(delimiters.escape(totalCostOutlierAmntEncoder.encode(totalCostOutlierAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        // Fractional values pass through the same encode-then-escape path as the totals.
        if (averageDrgLengthOfStay != null) {
            nodeWriter.write(delimiters.escape(averageDrgLengthOfStayEncoder.encode(averageDrgLengthOfStay)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalDischargeCnt != null) {
            nodeWriter.write(delimiters.escape(totalDischargeCntEncoder.encode(totalDischargeCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalCostReportDayCnt != null) {
            nodeWriter.write(delimiters.escape(totalCostReportDayCntEncoder.encode(totalCostReportDayCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalCoveredDayCnt != null) {
            nodeWriter.write(delimiters.escape(totalCoveredDayCntEncoder.encode(totalCoveredDayCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalNoncoveredDayCnt != null) {
            nodeWriter.write(delimiters.escape(totalNoncoveredDayCntEncoder.encode(totalNoncoveredDayCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalMspPassThroughAmnt != null) {
            nodeWriter.write(delimiters.escape(totalMspPassThroughAmntEncoder.encode(totalMspPassThroughAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (averageDrgWeight != null) {
            nodeWriter.write(delimiters.escape(averageDrgWeightEncoder.encode(averageDrgWeight)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalPpsCapitalFspDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(totalPpsCapitalFspDrgAmntEncoder.encode(totalPpsCapitalFspDrgAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (totalPpsCapitalHspDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(totalPpsCapitalHspDrgAmntEncoder.encode(totalPpsCapitalHspDrgAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        // Final element; unlike every earlier one, it is followed by the segment delimiter below
        // and not by a field separator.
        if (totalPpsDshDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(totalPpsDshDrgAmntEncoder.encode(totalPpsDshDrgAmnt)));
        }
        // Example: with every value null, a field delimiter of * and a segment delimiter of ~, the
        // output is 18 asterisks followed by ~.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes so that the finished segment is passed to the underlying stream before write
        // returns.
        nodeWriter.flush();
    }

    /**
     * Returns the stored value as is, null when it was never set.
     */
    public BigDecimal getTotalDrgAmnt() {
        return this.totalDrgAmnt;
    }

    /**
     * Returns this for chaining; null clears the value, and its element is then written empty.
     */
    public ProviderSupplementSummary setTotalDrgAmnt(BigDecimal totalDrgAmnt) {
        this.totalDrgAmnt = totalDrgAmnt;
        return this;
    }

    public BigDecimal getTotalFederalSpecificAmnt() {
        return this.totalFederalSpecificAmnt;
    }

    public ProviderSupplementSummary setTotalFederalSpecificAmnt(BigDecimal totalFederalSpecificAmnt) {
        this.totalFederalSpecificAmnt = totalFederalSpecificAmnt;
        return this;
    }

    public BigDecimal getTotalHospitalSpecificAmnt() {
        return this.totalHospitalSpecificAmnt;
    }

    public ProviderSupplementSummary setTotalHospitalSpecificAmnt(BigDecimal totalHospitalSpecificAmnt) {
        this.totalHospitalSpecificAmnt = totalHospitalSpecificAmnt;
        return this;
    }

    public BigDecimal getTotalDisproportionateShareAmnt() {
        return this.totalDisproportionateShareAmnt;
    }

    public ProviderSupplementSummary setTotalDisproportionateShareAmnt(BigDecimal totalDisproportionateShareAmnt) {
        this.totalDisproportionateShareAmnt = totalDisproportionateShareAmnt;
        return this;
    }

    public BigDecimal getTotalCapitalAmnt() {
        return this.totalCapitalAmnt;
    }

    public ProviderSupplementSummary setTotalCapitalAmnt(BigDecimal totalCapitalAmnt) {
        this.totalCapitalAmnt = totalCapitalAmnt;
        return this;
    }

    public BigDecimal getTotalIndirectMedicalEducationAmnt() {
        return this.totalIndirectMedicalEducationAmnt;
    }

    public ProviderSupplementSummary setTotalIndirectMedicalEducationAmnt(BigDecimal totalIndirectMedicalEducationAmnt) {
        this.totalIndirectMedicalEducationAmnt = totalIndirectMedicalEducationAmnt;
        return this;
    }

    public BigDecimal getTotalOutlierDayCnt() {
        return this.totalOutlierDayCnt;
    }

    /**
     * Takes any BigDecimal, including negative or fractional values, because no validation is done
     * here.
     */
    public ProviderSupplementSummary setTotalOutlierDayCnt(BigDecimal totalOutlierDayCnt) {
        this.totalOutlierDayCnt = totalOutlierDayCnt;
        return this;
    }

    public BigDecimal getTotalDayOutlierAmnt() {
        return this.totalDayOutlierAmnt;
    }

    public ProviderSupplementSummary setTotalDayOutlierAmnt(BigDecimal totalDayOutlierAmnt) {
        this.totalDayOutlierAmnt = totalDayOutlierAmnt;
        return this;
    }

    public BigDecimal getTotalCostOutlierAmnt() {
        return this.totalCostOutlierAmnt;
    }

    public ProviderSupplementSummary setTotalCostOutlierAmnt(BigDecimal totalCostOutlierAmnt) {
        this.totalCostOutlierAmnt = totalCostOutlierAmnt;
        return this;
    }

    public BigDecimal getAverageDrgLengthOfStay() {
        return this.averageDrgLengthOfStay;
    }

    /**
     * Stores the average as given; no rounding happens until the encoder formats it during write.
     */
    public ProviderSupplementSummary setAverageDrgLengthOfStay(BigDecimal averageDrgLengthOfStay) {
        this.averageDrgLengthOfStay = averageDrgLengthOfStay;
        return this;
    }

    public BigDecimal getTotalDischargeCnt() {
        return this.totalDischargeCnt;
    }

    public ProviderSupplementSummary setTotalDischargeCnt(BigDecimal totalDischargeCnt) {
        this.totalDischargeCnt = totalDischargeCnt;
        return this;
    }

    public BigDecimal getTotalCostReportDayCnt() {
        return this.totalCostReportDayCnt;
    }

    public ProviderSupplementSummary setTotalCostReportDayCnt(BigDecimal totalCostReportDayCnt) {
        this.totalCostReportDayCnt = totalCostReportDayCnt;
        return this;
    }

    public BigDecimal getTotalCoveredDayCnt() {
        return this.totalCoveredDayCnt;
    }

    public ProviderSupplementSummary setTotalCoveredDayCnt(BigDecimal totalCoveredDayCnt) {
        this.totalCoveredDayCnt = totalCoveredDayCnt;
        return this;
    }

    public BigDecimal getTotalNoncoveredDayCnt() {
        return this.totalNoncoveredDayCnt;
    }

    public ProviderSupplementSummary setTotalNoncoveredDayCnt(BigDecimal totalNoncoveredDayCnt) {
        this.totalNoncoveredDayCnt = totalNoncoveredDayCnt;
        return this;
    }

    public BigDecimal getTotalMspPassThroughAmnt() {
        return this.totalMspPassThroughAmnt;
    }

    public ProviderSupplementSummary setTotalMspPassThroughAmnt(BigDecimal totalMspPassThroughAmnt) {
        this.totalMspPassThroughAmnt = totalMspPassThroughAmnt;
        return this;
    }

    public BigDecimal getAverageDrgWeight() {
        return this.averageDrgWeight;
    }

    public ProviderSupplementSummary setAverageDrgWeight(BigDecimal averageDrgWeight) {
        this.averageDrgWeight = averageDrgWeight;
        return this;
    }

    public BigDecimal getTotalPpsCapitalFspDrgAmnt() {
        return this.totalPpsCapitalFspDrgAmnt;
    }

    public ProviderSupplementSummary setTotalPpsCapitalFspDrgAmnt(BigDecimal totalPpsCapitalFspDrgAmnt) {
        this.totalPpsCapitalFspDrgAmnt = totalPpsCapitalFspDrgAmnt;
        return this;
    }

    public BigDecimal getTotalPpsCapitalHspDrgAmnt() {
        return this.totalPpsCapitalHspDrgAmnt;
    }

    public ProviderSupplementSummary setTotalPpsCapitalHspDrgAmnt(BigDecimal totalPpsCapitalHspDrgAmnt) {
        this.totalPpsCapitalHspDrgAmnt = totalPpsCapitalHspDrgAmnt;
        return this;
    }

    public BigDecimal getTotalPpsDshDrgAmnt() {
        return this.totalPpsDshDrgAmnt;
    }

    /**
     * Sets the value written last, just before the segment delimiter.
     */
    public ProviderSupplementSummary setTotalPpsDshDrgAmnt(BigDecimal totalPpsDshDrgAmnt) {
        this.totalPpsDshDrgAmnt = totalPpsDshDrgAmnt;
        return this;
    }
}
