/*
 * Holds the twenty elements of a CLM segment and writes them in declaration order as one delimited
 * segment. Only totalCharge is numeric and goes through its own BigDecimalDecoder; the other
 * nineteen are strings, including serviceLocationInfo and relatedCausesInfo, which are written as
 * single escaped values rather than split into components by this class. Callers set fields with
 * chained setters and then call write; no value is validated, defaulted or derived from another.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**CLM Claim Information
 */
public class ClaimInfo implements Serializable, EDIWritable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * First element; write does not emit the segment tag, so its output begins with this id.
     */
    private String claimId;

    /**
     * Second element and the only BigDecimal in the segment; totalChargeEncoder is used only by
     * write to turn it into text.
     */
    private BigDecimal totalCharge;
    private BigDecimalDecoder totalChargeEncoder = new BigDecimalDecoder();

    private String claimFilingIndCode;

    private String nonInstClaimTypeCode;

    /**
     * Fifth element, stored and written as one string; write adds no component separators for it.
     */
    private String serviceLocationInfo;

    private String providerSignatureInd;

    /**
     * The seventh through tenth elements are single code strings, written in this order:
     * assignment participation, benefits assignment, release of information and patient signature
     * source.
     */
    private String assignmentParticipationCode;

    private String benefitsAssignmentCertInd;

    private String releaseOfInfoCode;

    private String patientSignatureSourceCode;

    /**
     * Eleventh element, also held as a single string and escaped as a whole.
     */
    private String relatedCausesInfo;

    private String specialProgramCode;

    /**
     * The three yes/no response fields are not adjacent: they sit in the thirteenth, fifteenth and
     * eighteenth positions, so the digit in each name is not its element position.
     */
    private String yesNoCondResp1;

    private String levelOfServiceCode;

    private String yesNoCondResp2;

    private String providerAgreementCode;

    private String claimStatusCode;

    private String yesNoCondResp3;

    private String claimSubmissionReasonCode;

    private String delayReasonCode;

    /**
     * Writes nineteen field separators regardless of nulls, which keeps every element at its
     * index; an empty ClaimInfo writes nineteen separators followed by the segment terminator.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (claimId != null) {
            nodeWriter.write(delimiters.escape(claimId.toString()));
        }
        // Example with '*' and '~': claimId "A1" and delayReasonCode "7" with everything else
        // unset give A1, then nineteen * characters, then 7~, because both ends are fixed by
        // position.
        nodeWriter.write(delimiters.getField());

        // A null charge skips the encoder call entirely, so the decoder is never asked to encode
        // null.
        if (totalCharge != null) {
            nodeWriter.write(delimiters.escape(totalChargeEncoder.encode(totalCharge)));
        }
        nodeWriter.write(delimiters.getField());

        if (claimFilingIndCode != null) {
            nodeWriter.write(delimiters.escape(claimFilingIndCode.toString()));
        }
        // From here every string element follows the same pattern: escape the value if it is
        // present, then always write the field separator.
        nodeWriter.write(delimiters.getField());

        if (nonInstClaimTypeCode != null) {
            nodeWriter.write(delimiters.escape(nonInstClaimTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (serviceLocationInfo != null) {
            nodeWriter.write(delimiters.escape(serviceLocationInfo.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (providerSignatureInd != null) {
            nodeWriter.write(delimiters.escape(providerSignatureInd.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (assignmentParticipationCode != null) {
            nodeWriter.write(delimiters.escape(assignmentParticipationCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (benefitsAssignmentCertInd != null) {
            nodeWriter.write(delimiters.escape(benefitsAssignmentCertInd.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (releaseOfInfoCode != null) {
            nodeWriter.write(delimiters.escape(releaseOfInfoCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (patientSignatureSourceCode != null) {
            nodeWriter.write(delimiters.escape(patientSignatureSourceCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (relatedCausesInfo != null) {
            nodeWriter.write(delimiters.escape(relatedCausesInfo.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (specialProgramCode != null) {
            nodeWriter.write(delimiters.escape(specialProgramCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (yesNoCondResp1 != null) {
            nodeWriter.write(delimiters.escape(yesNoCondResp1.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (levelOfServiceCode != null) {
            nodeWriter.write(delimiters.escape(levelOfServiceCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (yesNoCondResp2 != null) {
            nodeWriter.write(delimiters.escape(yesNoCondResp2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (providerAgreementCode != null) {
            nodeWriter.write(delimiters.escape(providerAgreementCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // Seventeenth element; like its neighbours it is written as given after escaping, with no
        // check against any code list.
        if (claimStatusCode != null) {
            nodeWriter.write(delimiters.escape(claimStatusCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (yesNoCondResp3 != null) {
            nodeWriter.write(delimiters.escape(yesNoCondResp3.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (claimSubmissionReasonCode != null) {
            nodeWriter.write(delimiters.escape(claimSubmissionReasonCode.toString()));
        }
        // Separator before delayReasonCode, the twentieth and last element.
        nodeWriter.write(delimiters.getField());

        if (delayReasonCode != null) {
            nodeWriter.write(delimiters.escape(delayReasonCode.toString()));
        }
        // The last element ends with the segment terminator instead of a field separator, so no
        // empty twenty-first element is produced.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushed per segment, so the whole CLM text is pushed to the underlying stream before
        // write returns.
        nodeWriter.flush();
    }

    /**
     * Getters return fields exactly as stored, null included; nothing that write produced is
     * reflected here.
     */
    public String getClaimId() {
        return this.claimId;
    }

    /**
     * Setters store the value as given and return this, so a claim can be built in one expression
     * such as new ClaimInfo().setClaimId(id).setTotalCharge(amount).
     */
    public ClaimInfo setClaimId(String claimId) {
        this.claimId = claimId;
        return this;
    }

    public BigDecimal getTotalCharge() {
        return this.totalCharge;
    }

    /**
     * BigDecimal is immutable, so keeping the caller's instance means the written charge matches
     * what was set here.
     */
    public ClaimInfo setTotalCharge(BigDecimal totalCharge) {
        this.totalCharge = totalCharge;
        return this;
    }

    public String getClaimFilingIndCode() {
        return this.claimFilingIndCode;
    }

    public ClaimInfo setClaimFilingIndCode(String claimFilingIndCode) {
        this.claimFilingIndCode = claimFilingIndCode;
        return this;
    }

    public String getNonInstClaimTypeCode() {
        return this.nonInstClaimTypeCode;
    }

    public ClaimInfo setNonInstClaimTypeCode(String nonInstClaimTypeCode) {
        this.nonInstClaimTypeCode = nonInstClaimTypeCode;
        return this;
    }

    public String getServiceLocationInfo() {
        return this.serviceLocationInfo;
    }

    public ClaimInfo setServiceLocationInfo(String serviceLocationInfo) {
        this.serviceLocationInfo = serviceLocationInfo;
        return this;
    }

    public String getProviderSignatureInd() {
        return this.providerSignatureInd;
    }

    public ClaimInfo setProviderSignatureInd(String providerSignatureInd) {
        this.providerSignatureInd = providerSignatureInd;
        return this;
    }

    public String getAssignmentParticipationCode() {
        return this.assignmentParticipationCode;
    }

    public ClaimInfo setAssignmentParticipationCode(String assignmentParticipationCode) {
        this.assignmentParticipationCode = assignmentParticipationCode;
        return this;
    }

    public String getBenefitsAssignmentCertInd() {
        return this.benefitsAssignmentCertInd;
    }

    public ClaimInfo setBenefitsAssignmentCertInd(String benefitsAssignmentCertInd) {
        this.benefitsAssignmentCertInd = benefitsAssignmentCertInd;
        return this;
    }

    public String getReleaseOfInfoCode() {
        return this.releaseOfInfoCode;
    }

    public ClaimInfo setReleaseOfInfoCode(String releaseOfInfoCode) {
        this.releaseOfInfoCode = releaseOfInfoCode;
        return this;
    }

    public String getPatientSignatureSourceCode() {
        return this.patientSignatureSourceCode;
    }

    public ClaimInfo setPatientSignatureSourceCode(String patientSignatureSourceCode) {
        this.patientSignatureSourceCode = patientSignatureSourceCode;
        return this;
    }

    public String getRelatedCausesInfo() {
        return this.relatedCausesInfo;
    }

    /**
     * Stores the whole related-causes string; write escapes it as one element.
     */
    public ClaimInfo setRelatedCausesInfo(String relatedCausesInfo) {
        this.relatedCausesInfo = relatedCausesInfo;
        return this;
    }

    public String getSpecialProgramCode() {
        return this.specialProgramCode;
    }

    public ClaimInfo setSpecialProgramCode(String specialProgramCode) {
        this.specialProgramCode = specialProgramCode;
        return this;
    }

    public String getYesNoCondResp1() {
        return this.yesNoCondResp1;
    }

    public ClaimInfo setYesNoCondResp1(String yesNoCondResp1) {
        this.yesNoCondResp1 = yesNoCondResp1;
        return this;
    }

    public String getLevelOfServiceCode() {
        return this.levelOfServiceCode;
    }

    public ClaimInfo setLevelOfServiceCode(String levelOfServiceCode) {
        this.levelOfServiceCode = levelOfServiceCode;
        return this;
    }

    public String getYesNoCondResp2() {
        return this.yesNoCondResp2;
    }

    public ClaimInfo setYesNoCondResp2(String yesNoCondResp2) {
        this.yesNoCondResp2 = yesNoCondResp2;
        return this;
    }

    public String getProviderAgreementCode() {
        return this.providerAgreementCode;
    }

    public ClaimInfo setProviderAgreementCode(String providerAgreementCode) {
        this.providerAgreementCode = providerAgreementCode;
        return this;
    }

    public String getClaimStatusCode() {
        return this.claimStatusCode;
    }

    public ClaimInfo setClaimStatusCode(String claimStatusCode) {
        this.claimStatusCode = claimStatusCode;
        return this;
    }

    public String getYesNoCondResp3() {
        return this.yesNoCondResp3;
    }

    public ClaimInfo setYesNoCondResp3(String yesNoCondResp3) {
        this.yesNoCondResp3 = yesNoCondResp3;
        return this;
    }

    public String getClaimSubmissionReasonCode() {
        return this.claimSubmissionReasonCode;
    }

    /**
     * Setting this to null empties only the nineteenth element; its neighbours keep their
     * positions.
     */
    public ClaimInfo setClaimSubmissionReasonCode(String claimSubmissionReasonCode) {
        this.claimSubmissionReasonCode = claimSubmissionReasonCode;
        return this;
    }

    public String getDelayReasonCode() {
        return this.delayReasonCode;
    }

    /**
     * Passing null leaves the final element empty, while the separator before it is still written.
     */
    public ClaimInfo setDelayReasonCode(String delayReasonCode) {
        this.delayReasonCode = delayReasonCode;
        return this;
    }
}
