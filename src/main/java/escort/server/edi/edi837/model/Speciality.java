/*
 * Holds the three element values of a PRV segment and writes them out with write. Chained setters
 * fill the fields and getters read them back. write emits them in a fixed order, escaped,
 * separated by the field delimiter and closed by the segment delimiter.
 */
package escort.server.edi.edi837.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**PRV Provider Information
 */
public class Speciality implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private String providerCode;

    private String refIdQual;

    private String refId;

    @Override
    public void write(Writer nodeWriter, Delimiters delimiters) throws IOException {
        if (providerCode != null) {
            nodeWriter.write(delimiters.escape(providerCode.toString()));
        }
        // Field separators are written whether or not the value before them is set, so each value
        // keeps its position. With only refId set to X, and delimiters * and ~, the output is
        // **X~.
        nodeWriter.write(delimiters.getField());

        if (refIdQual != null) {
            nodeWriter.write(delimiters.escape(refIdQual.toString()));
        }
        nodeWriter.write(delimiters.getField());

        if (refId != null) {
            nodeWriter.write(delimiters.escape(refId.toString()));
        }
        // No separator follows the last value. The segment delimiter closes the segment, and flush
        // pushes it on once per segment.
        nodeWriter.write(delimiters.getSegmentDelimiter());
        nodeWriter.flush();
    }

    public String getProviderCode() {
        return this.providerCode;
    }

    public Speciality setProviderCode(String providerCode) {
        this.providerCode = providerCode;
        return this;
    }

    public String getRefIdQual() {
        return this.refIdQual;
    }

    public Speciality setRefIdQual(String refIdQual) {
        this.refIdQual = refIdQual;
        return this;
    }

    public String getRefId() {
        return this.refId;
    }

    public Speciality setRefId(String refId) {
        this.refId = refId;
        return this;
    }
}
