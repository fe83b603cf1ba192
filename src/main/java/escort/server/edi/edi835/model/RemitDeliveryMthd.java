/*
 * Holds the three string elements of an RDM segment, a transmission code, a name and a
 * communication number, and writes them in that order as one delimited segment. Chained setters
 * fill it, and write reads the fields without changing them.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**RDM Remittance Delivery Method
 */
public class RemitDeliveryMthd implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String reportTransmissionCode;

    private String name;

    private String commNum;

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (reportTransmissionCode != null) {
            nodeWriter.write(delimiters.escape(reportTransmissionCode.toString()));
        }
        // The separator is unconditional: with only commNum set, the output starts with two field
        // separators so the number still lands in the third position.
        nodeWriter.write(delimiters.getField());

        if (name != null) {
            nodeWriter.write(delimiters.escape(name.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (commNum != null) {
            nodeWriter.write(delimiters.escape(commNum.toString()));
        }
        // Ends with the segment terminator rather than a field separator, so no trailing empty
        // element follows commNum.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getReportTransmissionCode() {
        return this.reportTransmissionCode;
    }

    public RemitDeliveryMthd setReportTransmissionCode(String reportTransmissionCode) {
        this.reportTransmissionCode = reportTransmissionCode;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public RemitDeliveryMthd setName(String name) {
        this.name = name;
        return this;
    }

    public String getCommNum() {
        return this.commNum;
    }

    public RemitDeliveryMthd setCommNum(String commNum) {
        this.commNum = commNum;
        return this;
    }
}
