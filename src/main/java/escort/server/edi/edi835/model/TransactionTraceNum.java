/*
 * Holds the four string elements of a TRN segment, a trace type code, a reference id and an
 * originating company id with its supplemental code, and writes them in that order as one
 * delimited segment. Setters return the instance for chaining and store values unchanged, and
 * write does not emit the segment tag.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**TRN Reassociation Trace Number
 */
public class TransactionTraceNum implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String traceTypeCode;

    private String refId;

    private String origCompanyId;

    private String origCompanySupplCode;

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (traceTypeCode != null) {
            nodeWriter.write(delimiters.escape(traceTypeCode.toString()));
        }
        // Three field separators are always written, so with only traceTypeCode "1" and refId "X",
        // and '*' and '~' as delimiters, the output is 1*X**~.
        nodeWriter.write(delimiters.getField());

        if (refId != null) {
            nodeWriter.write(delimiters.escape(refId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (origCompanyId != null) {
            nodeWriter.write(delimiters.escape(origCompanyId.toString()));
        }
        nodeWriter.write(delimiters.getField());

        // The last element is followed by the segment terminator, not a field separator.
        if (origCompanySupplCode != null) {
            nodeWriter.write(delimiters.escape(origCompanySupplCode.toString()));
        }
        nodeWriter.write(delimiters.getSegmentDelimiter());
        // Flushes so each segment is pushed out as soon as it is complete.
        nodeWriter.flush();
    }

    public String getTraceTypeCode() {
        return this.traceTypeCode;
    }

    public TransactionTraceNum setTraceTypeCode(String traceTypeCode) {
        this.traceTypeCode = traceTypeCode;
        return this;
    }

    public String getRefId() {
        return this.refId;
    }

    public TransactionTraceNum setRefId(String refId) {
        this.refId = refId;
        return this;
    }

    public String getOrigCompanyId() {
        return this.origCompanyId;
    }

    public TransactionTraceNum setOrigCompanyId(String origCompanyId) {
        this.origCompanyId = origCompanyId;
        return this;
    }

    public String getOrigCompanySupplCode() {
        return this.origCompanySupplCode;
    }

    public TransactionTraceNum setOrigCompanySupplCode(String origCompanySupplCode) {
        this.origCompanySupplCode = origCompanySupplCode;
        return this;
    }
}
