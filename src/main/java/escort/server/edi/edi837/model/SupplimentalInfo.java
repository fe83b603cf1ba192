/*
 * Holds the six element values of a PWK segment and writes them as one delimited EDI segment
 * through write. Values are set through chained setters and emitted in declaration order. Each is
 * escaped with the caller's Delimiters, and a missing value leaves an empty slot rather than being
 * dropped.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**PWK Paperwork (claim supplemental information)
 */
public class SupplimentalInfo implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String reportTypeCode;

    private String reportTransmissionCode;

    private String reportCopiesNeeded;

    private String entityIdCode;

    private String idCodeQualifier;

    private String attachmentControlNum;

    /**
     * Always writes five field separators and one segment delimiter, whichever fields are set.
     * With delimiters * and ~ and only reportTypeCode 03 and attachmentControlNum A1 set, the
     * output is 03*****A1~. The four empty slots between them keep A1 in the sixth position.
     */
    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (reportTypeCode != null) {
            nodeWriter.write(delimiters.escape(reportTypeCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (reportTransmissionCode != null) {
            nodeWriter.write(delimiters.escape(reportTransmissionCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (reportCopiesNeeded != null) {
            nodeWriter.write(delimiters.escape(reportCopiesNeeded.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (entityIdCode != null) {
            nodeWriter.write(delimiters.escape(entityIdCode.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (idCodeQualifier != null) {
            nodeWriter.write(delimiters.escape(idCodeQualifier.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (attachmentControlNum != null) {
            nodeWriter.write(delimiters.escape(attachmentControlNum.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushing after the segment delimiter hands the finished segment to the underlying output
        // before write returns.
        nodeWriter.flush();
    }

    public String getReportTypeCode() {
        return this.reportTypeCode;
    }

    public SupplimentalInfo setReportTypeCode(String reportTypeCode) {
        this.reportTypeCode = reportTypeCode;
        return this;
    }

    public String getReportTransmissionCode() {
        return this.reportTransmissionCode;
    }

    public SupplimentalInfo setReportTransmissionCode(String reportTransmissionCode) {
        this.reportTransmissionCode = reportTransmissionCode;
        return this;
    }

    public String getReportCopiesNeeded() {
        return this.reportCopiesNeeded;
    }

    /**
     * reportCopiesNeeded is kept and written as a string, so no numeric check or formatting is
     * applied to it, unlike the BigDecimal fields of TestResult and SupportingDoc.
     */
    public SupplimentalInfo setReportCopiesNeeded(String reportCopiesNeeded) {
        this.reportCopiesNeeded = reportCopiesNeeded;
        return this;
    }

    public String getEntityIdCode() {
        return this.entityIdCode;
    }

    public SupplimentalInfo setEntityIdCode(String entityIdCode) {
        this.entityIdCode = entityIdCode;
        return this;
    }

    public String getIdCodeQualifier() {
        return this.idCodeQualifier;
    }

    public SupplimentalInfo setIdCodeQualifier(String idCodeQualifier) {
        this.idCodeQualifier = idCodeQualifier;
        return this;
    }

    public String getAttachmentControlNum() {
        return this.attachmentControlNum;
    }

    public SupplimentalInfo setAttachmentControlNum(String attachmentControlNum) {
        this.attachmentControlNum = attachmentControlNum;
        return this;
    }
}
