/*
 * Represents one other-insurance segment as six nullable code strings and writes them as one
 * delimited segment. Chained setters fill the values, each returning the same instance. write then
 * emits the values in declaration order, escaping each present one and keeping empty slots for
 * absent ones. No value is checked against any code list here; whatever string is set is written.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**OI Other Insurance Coverage Information
 */
public class OtherInsurance implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    /**
     * The first value written. An empty slot still comes before the separator that follows, so the
     * next code keeps the second position.
     */
    private String claimFilingIndCode;

    private String claimSubmissionReasonCode;

    private String benefitsAssignmentCertInd;

    private String patientSignatureSourceCode;

    private String providerAgreementCode;

    private String releaseOfInfoCode;

    /**
     * Six fields give five field separators, followed by the segment delimiter. With * and ~,
     * claimFilingIndCode A, releaseOfInfoCode Y and the rest null yield A*****Y~. An all-null
     * instance yields *****~. The order of the blocks below fixes the positions, so reordering
     * them would shift every later value into a different slot.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (claimFilingIndCode != null) {
            nodeWriter.write(delimiters.escape(claimFilingIndCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (claimSubmissionReasonCode != null) {
            nodeWriter.write(delimiters.escape(claimSubmissionReasonCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (benefitsAssignmentCertInd != null) {
            nodeWriter.write(delimiters.escape(benefitsAssignmentCertInd.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (patientSignatureSourceCode != null) {
            nodeWriter.write(delimiters.escape(patientSignatureSourceCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (providerAgreementCode != null) {
            nodeWriter.write(delimiters.escape(providerAgreementCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (releaseOfInfoCode != null) {
            nodeWriter.write(delimiters.escape(releaseOfInfoCode.toString()));
        }
        // The segment delimiter follows the last code, and no trailing field separator is written.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes once per segment, after all six values and the delimiter are written.
        nodeWriter.flush();
    }

    public String getClaimFilingIndCode() {
        return this.claimFilingIndCode;
    }

    /**
     * Setters store the value unchanged, with no trimming or validation, and return this for
     * chaining.
     */
    public OtherInsurance setClaimFilingIndCode(String claimFilingIndCode) {
        this.claimFilingIndCode = claimFilingIndCode;
        return this;
    }

    public String getClaimSubmissionReasonCode() {
        return this.claimSubmissionReasonCode;
    }

    public OtherInsurance setClaimSubmissionReasonCode(String claimSubmissionReasonCode) {
        this.claimSubmissionReasonCode = claimSubmissionReasonCode;
        return this;
    }

    public String getBenefitsAssignmentCertInd() {
        return this.benefitsAssignmentCertInd;
    }

    public OtherInsurance setBenefitsAssignmentCertInd(String benefitsAssignmentCertInd) {
        this.benefitsAssignmentCertInd = benefitsAssignmentCertInd;
        return this;
    }

    public String getPatientSignatureSourceCode() {
        return this.patientSignatureSourceCode;
    }

    public OtherInsurance setPatientSignatureSourceCode(String patientSignatureSourceCode) {
        this.patientSignatureSourceCode = patientSignatureSourceCode;
        return this;
    }

    public String getProviderAgreementCode() {
        return this.providerAgreementCode;
    }

    public OtherInsurance setProviderAgreementCode(String providerAgreementCode) {
        this.providerAgreementCode = providerAgreementCode;
        return this;
    }

    public String getReleaseOfInfoCode() {
        return this.releaseOfInfoCode;
    }

    public OtherInsurance setReleaseOfInfoCode(String releaseOfInfoCode) {
        this.releaseOfInfoCode = releaseOfInfoCode;
        return this;
    }
}
