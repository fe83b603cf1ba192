/*
 * Carries the nine element values of an SBR segment as strings and writes them out as one
 * delimited EDI segment. Callers fill the fields with chained setters, each returning the same
 * instance, then call write with a Writer and the Delimiters in use. write reads the fields in
 * declaration order, so the order of the blocks in write is the segment layout. No value is
 * checked or converted: whatever string is set is escaped and written as it is.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**SBR Subscriber Information
 */
public class SubscriberInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String payerResponsibilitySeqCode;

    private String individualRelationshipCode;

    private String groupPolicyNum;

    private String groupName;

    private String insuranceTypeCode;

    private String coordinationOfBenefitsCode;

    private String yesNoCondResp;

    private String employmentStatusCode;

    private String claimFilingIndCode;

    /**
     * Emits nine slots and eight field separators in every case, then one segment delimiter. A
     * null field is skipped but its separator is still written, so later values never shift left.
     * For example, with delimiters * and ~, payerResponsibilitySeqCode P, claimFilingIndCode CI
     * and everything else null, the output is P********CI~, with eight separators between the two
     * values.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (payerResponsibilitySeqCode != null) {
            // Each value goes through delimiters.escape, using the same Delimiters that supply the
            // separators, before it reaches the writer. toString on a String returns that string.
            nodeWriter.write(delimiters.escape(payerResponsibilitySeqCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (individualRelationshipCode != null) {
            nodeWriter.write(delimiters.escape(individualRelationshipCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (groupPolicyNum != null) {
            nodeWriter.write(delimiters.escape(groupPolicyNum.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (groupName != null) {
            nodeWriter.write(delimiters.escape(groupName.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (insuranceTypeCode != null) {
            nodeWriter.write(delimiters.escape(insuranceTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (coordinationOfBenefitsCode != null) {
            nodeWriter.write(delimiters.escape(coordinationOfBenefitsCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (yesNoCondResp != null) {
            nodeWriter.write(delimiters.escape(yesNoCondResp.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (employmentStatusCode != null) {
            nodeWriter.write(delimiters.escape(employmentStatusCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (claimFilingIndCode != null) {
            nodeWriter.write(delimiters.escape(claimFilingIndCode.toString()));
        }
        // The last slot ends with the segment delimiter rather than a field separator. The writer
        // is flushed once per segment, so each segment reaches the underlying output as soon as it
        // is complete.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getPayerResponsibilitySeqCode() {
        return this.payerResponsibilitySeqCode;
    }

    /**
     * Setters return this, so an SBR can be built in one chained expression. Passing null makes
     * that slot empty in the output.
     */
    public SubscriberInfo setPayerResponsibilitySeqCode(String payerResponsibilitySeqCode) {
        this.payerResponsibilitySeqCode = payerResponsibilitySeqCode;
        return this;
    }

    public String getIndividualRelationshipCode() {
        return this.individualRelationshipCode;
    }

    public SubscriberInfo setIndividualRelationshipCode(String individualRelationshipCode) {
        this.individualRelationshipCode = individualRelationshipCode;
        return this;
    }

    public String getGroupPolicyNum() {
        return this.groupPolicyNum;
    }

    public SubscriberInfo setGroupPolicyNum(String groupPolicyNum) {
        this.groupPolicyNum = groupPolicyNum;
        return this;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public SubscriberInfo setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public String getInsuranceTypeCode() {
        return this.insuranceTypeCode;
    }

    public SubscriberInfo setInsuranceTypeCode(String insuranceTypeCode) {
        this.insuranceTypeCode = insuranceTypeCode;
        return this;
    }

    public String getCoordinationOfBenefitsCode() {
        return this.coordinationOfBenefitsCode;
    }

    public SubscriberInfo setCoordinationOfBenefitsCode(String coordinationOfBenefitsCode) {
        this.coordinationOfBenefitsCode = coordinationOfBenefitsCode;
        return this;
    }

    public String getYesNoCondResp() {
        return this.yesNoCondResp;
    }

    public SubscriberInfo setYesNoCondResp(String yesNoCondResp) {
        this.yesNoCondResp = yesNoCondResp;
        return this;
    }

    public String getEmploymentStatusCode() {
        return this.employmentStatusCode;
    }

    public SubscriberInfo setEmploymentStatusCode(String employmentStatusCode) {
        this.employmentStatusCode = employmentStatusCode;
        return this;
    }

    public String getClaimFilingIndCode() {
        return this.claimFilingIndCode;
    }

    public SubscriberInfo setClaimFilingIndCode(String claimFilingIndCode) {
        this.claimFilingIndCode = claimFilingIndCode;
        return this;
    }
}
