/*
 * Carries three codes for one claim-code segment and writes them as a single delimited segment. It
 * follows the same pattern as the other segment classes here: chained setters fill nullable
 * strings, and write emits them in declaration order.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**CL1 Claim Codes
 */
public class InstClaimCode implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String admissionTypeCode;

    private String admissionSourceCode;

    private String patientStatusCode;

    /**
     * Three fields give exactly two field separators before the segment delimiter. For example,
     * with * and ~ and only the patient status set to 01, the output is **01~. The separators are
     * written even when a value is null, so the receiver can still locate each code by position.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (admissionTypeCode != null) {
            nodeWriter.write(delimiters.escape(admissionTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (admissionSourceCode != null) {
            nodeWriter.write(delimiters.escape(admissionSourceCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (patientStatusCode != null) {
            nodeWriter.write(delimiters.escape(patientStatusCode.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushing pushes the finished segment through nodeWriter before returning, so the segment
        // is not left waiting in the writer's buffer.
        nodeWriter.flush();
    }

    public String getAdmissionTypeCode() {
        return this.admissionTypeCode;
    }

    public InstClaimCode setAdmissionTypeCode(String admissionTypeCode) {
        this.admissionTypeCode = admissionTypeCode;
        return this;
    }

    public String getAdmissionSourceCode() {
        return this.admissionSourceCode;
    }

    public InstClaimCode setAdmissionSourceCode(String admissionSourceCode) {
        this.admissionSourceCode = admissionSourceCode;
        return this;
    }

    public String getPatientStatusCode() {
        return this.patientStatusCode;
    }

    public InstClaimCode setPatientStatusCode(String patientStatusCode) {
        this.patientStatusCode = patientStatusCode;
        return this;
    }
}
