/*
 * Holds one patient-information segment of nine fields: seven code or date strings, a BigDecimal
 * weight with its own decoder, and a pregnancy indicator. write emits them as one delimited
 * segment in declaration order. Absent values become empty slots, so the receiver can read each
 * value by position. Callers populate the instance through chained setters before writing.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.javabean.decoders.BigDecimalDecoder;
import org.milyn.smooks.edi.EDIWritable;

/**PAT Patient Information
 */
public class PatientInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String individualRelationshipCode;

    private String patientLocationCode;

    private String employmentStatusCode;

    private String studentStatusCode;

    /**
     * Written immediately before patientDeathDate. Nothing here requires the two to be set
     * together.
     */
    private String dateTimeFmtQualifier;

    /**
     * Stored as text and written verbatim after escaping; no date handling happens here.
     */
    private String patientDeathDate;

    /**
     * Written immediately before patientWeight. Like the date qualifier pair above, the two are
     * independent fields, and either may be null alone.
     */
    private String unitBasisMeasCode;

    private BigDecimal patientWeight;
    /**
     * Decoder used only by write, to turn patientWeight into text before escaping.
     */
    private BigDecimalDecoder patientWeightEncoder = new BigDecimalDecoder();

    private String pregnancyInd;

    /**
     * Nine fields give eight field separators, all written regardless of nulls. With * and ~,
     * individualRelationshipCode 01, unitBasisMeasCode 01 and patientWeight 150 give
     * 01******01*X*~, where X is the encoder's text for 150. An all-null instance gives eight *
     * characters then ~.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (individualRelationshipCode != null) {
            nodeWriter.write(delimiters.escape(individualRelationshipCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (patientLocationCode != null) {
            nodeWriter.write(delimiters.escape(patientLocationCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (employmentStatusCode != null) {
            nodeWriter.write(delimiters.escape(employmentStatusCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (studentStatusCode != null) {
            nodeWriter.write(delimiters.escape(studentStatusCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (dateTimeFmtQualifier != null) {
            nodeWriter.write(delimiters.escape(dateTimeFmtQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (patientDeathDate != null) {
            nodeWriter.write(delimiters.escape(patientDeathDate.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (unitBasisMeasCode != null) {
            nodeWriter.write(delimiters.escape(unitBasisMeasCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The null check prevents encode from being called without a weight. An absent weight
        // leaves its slot empty.
        if (patientWeight != null) {
            nodeWriter.write(delimiters.escape(patientWeightEncoder.encode(patientWeight)));
        }
        nodeWriter.write(delimiters.getField());

        if (pregnancyInd != null) {
            nodeWriter.write(delimiters.escape(pregnancyInd.toString()));
        }
        // Ends the segment after pregnancyInd, which is the last slot, and writes no field
        // separator after it.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getIndividualRelationshipCode() {
        return this.individualRelationshipCode;
    }

    public PatientInfo setIndividualRelationshipCode(String individualRelationshipCode) {
        this.individualRelationshipCode = individualRelationshipCode;
        return this;
    }

    public String getPatientLocationCode() {
        return this.patientLocationCode;
    }

    public PatientInfo setPatientLocationCode(String patientLocationCode) {
        this.patientLocationCode = patientLocationCode;
        return this;
    }

    public String getEmploymentStatusCode() {
        return this.employmentStatusCode;
    }

    public PatientInfo setEmploymentStatusCode(String employmentStatusCode) {
        this.employmentStatusCode = employmentStatusCode;
        return this;
    }

    public String getStudentStatusCode() {
        return this.studentStatusCode;
    }

    public PatientInfo setStudentStatusCode(String studentStatusCode) {
        this.studentStatusCode = studentStatusCode;
        return this;
    }

    public String getDateTimeFmtQualifier() {
        return this.dateTimeFmtQualifier;
    }

    public PatientInfo setDateTimeFmtQualifier(String dateTimeFmtQualifier) {
        this.dateTimeFmtQualifier = dateTimeFmtQualifier;
        return this;
    }

    public String getPatientDeathDate() {
        return this.patientDeathDate;
    }

    public PatientInfo setPatientDeathDate(String patientDeathDate) {
        this.patientDeathDate = patientDeathDate;
        return this;
    }

    public String getUnitBasisMeasCode() {
        return this.unitBasisMeasCode;
    }

    public PatientInfo setUnitBasisMeasCode(String unitBasisMeasCode) {
        this.unitBasisMeasCode = unitBasisMeasCode;
        return this;
    }

    public BigDecimal getPatientWeight() {
        return this.patientWeight;
    }

    /**
     * The weight is stored as given. Its unit is held separately in unitBasisMeasCode, and this
     * setter does not touch it.
     */
    public PatientInfo setPatientWeight(BigDecimal patientWeight) {
        this.patientWeight = patientWeight;
        return this;
    }

    public String getPregnancyInd() {
        return this.pregnancyInd;
    }

    public PatientInfo setPregnancyInd(String pregnancyInd) {
        this.pregnancyInd = pregnancyInd;
        return this;
    }
}
