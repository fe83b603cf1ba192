/*
 * Models one home-health certification segment as sixteen nullable strings and serializes them
 * through write as a single delimited segment. Values, including dates and periods, are stored as
 * plain text and written exactly as given after escaping; no parsing or validation happens here.
 * Callers set fields through chained setters and then call write. The order of the field
 * declarations matches the order of the output slots.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**CR6 Home Health Care Certification
 */
public class InstHomeHealthCareInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String prognosisCode;

    /**
     * Dates are held as strings and written verbatim after escaping. Nothing here parses or
     * formats them, so any required format must be applied before the setter is called.
     */
    private String startOfCareDate;

    /**
     * Written immediately before certificationPeriod. Nothing here checks that the two are set
     * together, so either can appear without the other.
     */
    private String dateTimeFmtQualifier;

    private String certificationPeriod;

    private String lastSeenDate;

    private String medicareCoverageInd;

    /**
     * Like every other field, a null value here still produces its field separator, so the
     * following surgeryDate keeps its position.
     */
    private String certTypeCode;

    private String surgeryDate;

    /**
     * Written just before surgicalProcedureCode, so the two values sit in adjacent slots of the
     * segment.
     */
    private String productServiceIdQual;

    private String surgicalProcedureCode;

    private String physicianOrderDate;

    private String lastVisitDate;

    private String physicianContactDate;

    /**
     * A second, separate qualifier written immediately before lastAdmissionPeriod. It is stored
     * and written independently of dateTimeFmtQualifier, so setting one never affects the other.
     */
    private String dateTimeFmtQualifier2;

    private String lastAdmissionPeriod;

    private String dischargeFacilityTypeCode;

    /**
     * Writes all sixteen fields in declaration order, escaping each non-null value. Between them
     * sit fifteen field separators, which are emitted even when values are null. With * and ~, an
     * instance whose prognosisCode is 3 and whose only other set field is
     * dischargeFacilityTypeCode B is written as 3, then fifteen * characters, then B~. An all-null
     * instance is written as fifteen * characters followed by ~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (prognosisCode != null) {
            nodeWriter.write(delimiters.escape(prognosisCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (startOfCareDate != null) {
            nodeWriter.write(delimiters.escape(startOfCareDate.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (dateTimeFmtQualifier != null) {
            nodeWriter.write(delimiters.escape(dateTimeFmtQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (certificationPeriod != null) {
            nodeWriter.write(delimiters.escape(certificationPeriod.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (lastSeenDate != null) {
            nodeWriter.write(delimiters.escape(lastSeenDate.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (medicareCoverageInd != null) {
            nodeWriter.write(delimiters.escape(medicareCoverageInd.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (certTypeCode != null) {
            nodeWriter.write(delimiters.escape(certTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (surgeryDate != null) {
            nodeWriter.write(delimiters.escape(surgeryDate.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (productServiceIdQual != null) {
            nodeWriter.write(delimiters.escape(productServiceIdQual.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (surgicalProcedureCode != null) {
            nodeWriter.write(delimiters.escape(surgicalProcedureCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (physicianOrderDate != null) {
            nodeWriter.write(delimiters.escape(physicianOrderDate.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (lastVisitDate != null) {
            nodeWriter.write(delimiters.escape(lastVisitDate.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (physicianContactDate != null) {
            nodeWriter.write(delimiters.escape(physicianContactDate.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (dateTimeFmtQualifier2 != null) {
            nodeWriter.write(delimiters.escape(dateTimeFmtQualifier2.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (lastAdmissionPeriod != null) {
            nodeWriter.write(delimiters.escape(lastAdmissionPeriod.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The last field is followed by the segment delimiter instead of a field separator. If a
        // field is appended after it, the delimiter must move so that it still ends the segment.
        if (dischargeFacilityTypeCode != null) {
            nodeWriter.write(delimiters.escape(dischargeFacilityTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes after every segment, so each write call leaves its output pushed through
        // nodeWriter.
        nodeWriter.flush();
    }

    /**
     * Getters return the stored reference as is, which is null for any field never set.
     */
    public String getPrognosisCode() {
        return this.prognosisCode;
    }

    /**
     * Each setter returns this, so an instance can be filled in one expression, for example new
     * InstHomeHealthCareInfo().setPrognosisCode(a).setStartOfCareDate(b). Passing null clears the
     * field, and its slot is then written empty.
     */
    public InstHomeHealthCareInfo setPrognosisCode(String prognosisCode) {
        this.prognosisCode = prognosisCode;
        return this;
    }

    public String getStartOfCareDate() {
        return this.startOfCareDate;
    }

    public InstHomeHealthCareInfo setStartOfCareDate(String startOfCareDate) {
        this.startOfCareDate = startOfCareDate;
        return this;
    }

    public String getDateTimeFmtQualifier() {
        return this.dateTimeFmtQualifier;
    }

    public InstHomeHealthCareInfo setDateTimeFmtQualifier(String dateTimeFmtQualifier) {
        this.dateTimeFmtQualifier = dateTimeFmtQualifier;
        return this;
    }

    public String getCertificationPeriod() {
        return this.certificationPeriod;
    }

    public InstHomeHealthCareInfo setCertificationPeriod(String certificationPeriod) {
        this.certificationPeriod = certificationPeriod;
        return this;
    }

    public String getLastSeenDate() {
        return this.lastSeenDate;
    }

    public InstHomeHealthCareInfo setLastSeenDate(String lastSeenDate) {
        this.lastSeenDate = lastSeenDate;
        return this;
    }

    public String getMedicareCoverageInd() {
        return this.medicareCoverageInd;
    }

    public InstHomeHealthCareInfo setMedicareCoverageInd(String medicareCoverageInd) {
        this.medicareCoverageInd = medicareCoverageInd;
        return this;
    }

    public String getCertTypeCode() {
        return this.certTypeCode;
    }

    public InstHomeHealthCareInfo setCertTypeCode(String certTypeCode) {
        this.certTypeCode = certTypeCode;
        return this;
    }

    public String getSurgeryDate() {
        return this.surgeryDate;
    }

    public InstHomeHealthCareInfo setSurgeryDate(String surgeryDate) {
        this.surgeryDate = surgeryDate;
        return this;
    }

    public String getProductServiceIdQual() {
        return this.productServiceIdQual;
    }

    public InstHomeHealthCareInfo setProductServiceIdQual(String productServiceIdQual) {
        this.productServiceIdQual = productServiceIdQual;
        return this;
    }

    public String getSurgicalProcedureCode() {
        return this.surgicalProcedureCode;
    }

    public InstHomeHealthCareInfo setSurgicalProcedureCode(String surgicalProcedureCode) {
        this.surgicalProcedureCode = surgicalProcedureCode;
        return this;
    }

    public String getPhysicianOrderDate() {
        return this.physicianOrderDate;
    }

    public InstHomeHealthCareInfo setPhysicianOrderDate(String physicianOrderDate) {
        this.physicianOrderDate = physicianOrderDate;
        return this;
    }

    public String getLastVisitDate() {
        return this.lastVisitDate;
    }

    public InstHomeHealthCareInfo setLastVisitDate(String lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
        return this;
    }

    public String getPhysicianContactDate() {
        return this.physicianContactDate;
    }

    public InstHomeHealthCareInfo setPhysicianContactDate(String physicianContactDate) {
        this.physicianContactDate = physicianContactDate;
        return this;
    }

    public String getDateTimeFmtQualifier2() {
        return this.dateTimeFmtQualifier2;
    }

    public InstHomeHealthCareInfo setDateTimeFmtQualifier2(String dateTimeFmtQualifier2) {
        this.dateTimeFmtQualifier2 = dateTimeFmtQualifier2;
        return this;
    }

    public String getLastAdmissionPeriod() {
        return this.lastAdmissionPeriod;
    }

    public InstHomeHealthCareInfo setLastAdmissionPeriod(String lastAdmissionPeriod) {
        this.lastAdmissionPeriod = lastAdmissionPeriod;
        return this;
    }

    public String getDischargeFacilityTypeCode() {
        return this.dischargeFacilityTypeCode;
    }

    public InstHomeHealthCareInfo setDischargeFacilityTypeCode(String dischargeFacilityTypeCode) {
        this.dischargeFacilityTypeCode = dischargeFacilityTypeCode;
        return this;
    }
}
