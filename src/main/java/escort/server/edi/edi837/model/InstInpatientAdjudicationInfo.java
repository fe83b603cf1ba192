package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**MIA Inpatient Adjudication Information
 */
public class InstInpatientAdjudicationInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private BigDecimal coveredDaysCnt;
    private BigDecimalDecoder coveredDaysCntEncoder = new BigDecimalDecoder();

    private BigDecimal ppsOperatingOutlierAmnt;
    private BigDecimalDecoder ppsOperatingOutlierAmntEncoder = new BigDecimalDecoder();

    private BigDecimal lifetimePsychiatricDaysCnt;
    private BigDecimalDecoder lifetimePsychiatricDaysCntEncoder = new BigDecimalDecoder();

    private BigDecimal claimDrgAmnt;
    private BigDecimalDecoder claimDrgAmntEncoder = new BigDecimalDecoder();

    private String remarkCode1;

    private BigDecimal claimDshAmnt;
    private BigDecimalDecoder claimDshAmntEncoder = new BigDecimalDecoder();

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

    private BigDecimal ppsOperatingHospSpecificDrgAmnt;
    private BigDecimalDecoder ppsOperatingHospSpecificDrgAmntEncoder = new BigDecimalDecoder();

    private BigDecimal costReportDayCnt;
    private BigDecimalDecoder costReportDayCntEncoder = new BigDecimalDecoder();

    private BigDecimal ppsOperatingFspDrgAmnt;
    private BigDecimalDecoder ppsOperatingFspDrgAmntEncoder = new BigDecimalDecoder();

    private BigDecimal claimPpsOutlierAmnt;
    private BigDecimalDecoder claimPpsOutlierAmntEncoder = new BigDecimalDecoder();

    private BigDecimal claimIndirectTeachingAmnt;
    private BigDecimalDecoder claimIndirectTeachingAmntEncoder = new BigDecimalDecoder();

    private BigDecimal nonpayableProfComponentAmnt;
    private BigDecimalDecoder nonpayableProfComponentAmntEncoder = new BigDecimalDecoder();

    private String remarkCode2;

    private String remarkCode3;

    private String remarkCode4;

    private String remarkCode5;

    private BigDecimal ppsCapitalExceptionAmnt;
    private BigDecimalDecoder ppsCapitalExceptionAmntEncoder = new BigDecimalDecoder();

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (coveredDaysCnt != null) {
            nodeWriter.write(delimiters.escape(coveredDaysCntEncoder.encode(coveredDaysCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (ppsOperatingOutlierAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsOperatingOutlierAmntEncoder.encode(ppsOperatingOutlierAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (lifetimePsychiatricDaysCnt != null) {
            nodeWriter.write(delimiters.escape(lifetimePsychiatricDaysCntEncoder.encode(lifetimePsychiatricDaysCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (claimDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(claimDrgAmntEncoder.encode(claimDrgAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (remarkCode1 != null) {
            nodeWriter.write(delimiters.escape(remarkCode1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (claimDshAmnt != null) {
            nodeWriter.write(delimiters.escape(claimDshAmntEncoder.encode(claimDshAmnt)));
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

        if (ppsOperatingHospSpecificDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsOperatingHospSpecificDrgAmntEncoder.encode(ppsOperatingHospSpecificDrgAmnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (costReportDayCnt != null) {
            nodeWriter.write(delimiters.escape(costReportDayCntEncoder.encode(costReportDayCnt)));
        }
        nodeWriter.write(delimiters.getField());

        if (ppsOperatingFspDrgAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsOperatingFspDrgAmntEncoder.encode(ppsOperatingFspDrgAmnt)));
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

        if (nonpayableProfComponentAmnt != null) {
            nodeWriter.write(delimiters.escape(nonpayableProfComponentAmntEncoder.encode(nonpayableProfComponentAmnt)));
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

        if (ppsCapitalExceptionAmnt != null) {
            nodeWriter.write(delimiters.escape(ppsCapitalExceptionAmntEncoder.encode(ppsCapitalExceptionAmnt)));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public BigDecimal getCoveredDaysCnt() {
        return this.coveredDaysCnt;
    }

    public InstInpatientAdjudicationInfo setCoveredDaysCnt(BigDecimal coveredDaysCnt) {
        this.coveredDaysCnt = coveredDaysCnt;
        return this;
    }

    public BigDecimal getPpsOperatingOutlierAmnt() {
        return this.ppsOperatingOutlierAmnt;
    }

    public InstInpatientAdjudicationInfo setPpsOperatingOutlierAmnt(BigDecimal ppsOperatingOutlierAmnt) {
        this.ppsOperatingOutlierAmnt = ppsOperatingOutlierAmnt;
        return this;
    }

    public BigDecimal getLifetimePsychiatricDaysCnt() {
        return this.lifetimePsychiatricDaysCnt;
    }

    public InstInpatientAdjudicationInfo setLifetimePsychiatricDaysCnt(BigDecimal lifetimePsychiatricDaysCnt) {
        this.lifetimePsychiatricDaysCnt = lifetimePsychiatricDaysCnt;
        return this;
    }

    public BigDecimal getClaimDrgAmnt() {
        return this.claimDrgAmnt;
    }

    public InstInpatientAdjudicationInfo setClaimDrgAmnt(BigDecimal claimDrgAmnt) {
        this.claimDrgAmnt = claimDrgAmnt;
        return this;
    }

    public String getRemarkCode1() {
        return this.remarkCode1;
    }

    public InstInpatientAdjudicationInfo setRemarkCode1(String remarkCode1) {
        this.remarkCode1 = remarkCode1;
        return this;
    }

    public BigDecimal getClaimDshAmnt() {
        return this.claimDshAmnt;
    }

    public InstInpatientAdjudicationInfo setClaimDshAmnt(BigDecimal claimDshAmnt) {
        this.claimDshAmnt = claimDshAmnt;
        return this;
    }

    public BigDecimal getClaimMspPassThroughAmnt() {
        return this.claimMspPassThroughAmnt;
    }

    public InstInpatientAdjudicationInfo setClaimMspPassThroughAmnt(BigDecimal claimMspPassThroughAmnt) {
        this.claimMspPassThroughAmnt = claimMspPassThroughAmnt;
        return this;
    }

    public BigDecimal getClaimPpsCapitalAmnt() {
        return this.claimPpsCapitalAmnt;
    }

    public InstInpatientAdjudicationInfo setClaimPpsCapitalAmnt(BigDecimal claimPpsCapitalAmnt) {
        this.claimPpsCapitalAmnt = claimPpsCapitalAmnt;
        return this;
    }

    public BigDecimal getPpsCapitalFspDrgAmnt() {
        return this.ppsCapitalFspDrgAmnt;
    }

    public InstInpatientAdjudicationInfo setPpsCapitalFspDrgAmnt(BigDecimal ppsCapitalFspDrgAmnt) {
        this.ppsCapitalFspDrgAmnt = ppsCapitalFspDrgAmnt;
        return this;
    }

    public BigDecimal getPpsCapitalHspDrgAmnt() {
        return this.ppsCapitalHspDrgAmnt;
    }

    public InstInpatientAdjudicationInfo setPpsCapitalHspDrgAmnt(BigDecimal ppsCapitalHspDrgAmnt) {
        this.ppsCapitalHspDrgAmnt = ppsCapitalHspDrgAmnt;
        return this;
    }

    public BigDecimal getPpsCapitalDshDrgAmnt() {
        return this.ppsCapitalDshDrgAmnt;
    }

    public InstInpatientAdjudicationInfo setPpsCapitalDshDrgAmnt(BigDecimal ppsCapitalDshDrgAmnt) {
        this.ppsCapitalDshDrgAmnt = ppsCapitalDshDrgAmnt;
        return this;
    }

    public BigDecimal getOldCapitalAmnt() {
        return this.oldCapitalAmnt;
    }

    public InstInpatientAdjudicationInfo setOldCapitalAmnt(BigDecimal oldCapitalAmnt) {
        this.oldCapitalAmnt = oldCapitalAmnt;
        return this;
    }

    public BigDecimal getPpsCapitalImeAmnt() {
        return this.ppsCapitalImeAmnt;
    }

    public InstInpatientAdjudicationInfo setPpsCapitalImeAmnt(BigDecimal ppsCapitalImeAmnt) {
        this.ppsCapitalImeAmnt = ppsCapitalImeAmnt;
        return this;
    }

    public BigDecimal getPpsOperatingHospSpecificDrgAmnt() {
        return this.ppsOperatingHospSpecificDrgAmnt;
    }

    public InstInpatientAdjudicationInfo setPpsOperatingHospSpecificDrgAmnt(BigDecimal ppsOperatingHospSpecificDrgAmnt) {
        this.ppsOperatingHospSpecificDrgAmnt = ppsOperatingHospSpecificDrgAmnt;
        return this;
    }

    public BigDecimal getCostReportDayCnt() {
        return this.costReportDayCnt;
    }

    public InstInpatientAdjudicationInfo setCostReportDayCnt(BigDecimal costReportDayCnt) {
        this.costReportDayCnt = costReportDayCnt;
        return this;
    }

    public BigDecimal getPpsOperatingFspDrgAmnt() {
        return this.ppsOperatingFspDrgAmnt;
    }

    public InstInpatientAdjudicationInfo setPpsOperatingFspDrgAmnt(BigDecimal ppsOperatingFspDrgAmnt) {
        this.ppsOperatingFspDrgAmnt = ppsOperatingFspDrgAmnt;
        return this;
    }

    public BigDecimal getClaimPpsOutlierAmnt() {
        return this.claimPpsOutlierAmnt;
    }

    public InstInpatientAdjudicationInfo setClaimPpsOutlierAmnt(BigDecimal claimPpsOutlierAmnt) {
        this.claimPpsOutlierAmnt = claimPpsOutlierAmnt;
        return this;
    }

    public BigDecimal getClaimIndirectTeachingAmnt() {
        return this.claimIndirectTeachingAmnt;
    }

    public InstInpatientAdjudicationInfo setClaimIndirectTeachingAmnt(BigDecimal claimIndirectTeachingAmnt) {
        this.claimIndirectTeachingAmnt = claimIndirectTeachingAmnt;
        return this;
    }

    public BigDecimal getNonpayableProfComponentAmnt() {
        return this.nonpayableProfComponentAmnt;
    }

    public InstInpatientAdjudicationInfo setNonpayableProfComponentAmnt(BigDecimal nonpayableProfComponentAmnt) {
        this.nonpayableProfComponentAmnt = nonpayableProfComponentAmnt;
        return this;
    }

    public String getRemarkCode2() {
        return this.remarkCode2;
    }

    public InstInpatientAdjudicationInfo setRemarkCode2(String remarkCode2) {
        this.remarkCode2 = remarkCode2;
        return this;
    }

    public String getRemarkCode3() {
        return this.remarkCode3;
    }

    public InstInpatientAdjudicationInfo setRemarkCode3(String remarkCode3) {
        this.remarkCode3 = remarkCode3;
        return this;
    }

    public String getRemarkCode4() {
        return this.remarkCode4;
    }

    public InstInpatientAdjudicationInfo setRemarkCode4(String remarkCode4) {
        this.remarkCode4 = remarkCode4;
        return this;
    }

    public String getRemarkCode5() {
        return this.remarkCode5;
    }

    public InstInpatientAdjudicationInfo setRemarkCode5(String remarkCode5) {
        this.remarkCode5 = remarkCode5;
        return this;
    }

    public BigDecimal getPpsCapitalExceptionAmnt() {
        return this.ppsCapitalExceptionAmnt;
    }

    public InstInpatientAdjudicationInfo setPpsCapitalExceptionAmnt(BigDecimal ppsCapitalExceptionAmnt) {
        this.ppsCapitalExceptionAmnt = ppsCapitalExceptionAmnt;
        return this;
    }
}
